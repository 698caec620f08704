// Stand-in for the Bukkit API, not the real one: a firework effect, described in words.
package org.bukkit;

public class FireworkEffect {
	public enum Type {
		BALL_LARGE
	}
	final String text;
	FireworkEffect(String text) {
		this.text = text;
	}
	public static Builder builder() {
		return new Builder();
	}
	public String toString() {
		return text;
	}
	public static class Builder {
		String text = "";
		public Builder withTrail() {
			text += " trail";
			return this;
		}
		public Builder with(Type type) {
			text += " " + type;
			return this;
		}
		public Builder withColor(Color color) {
			text += " " + color;
			return this;
		}
		public Builder withFlicker() {
			text += " flicker";
			return this;
		}
		public FireworkEffect build() {
			return new FireworkEffect(text.trim());
		}
	}
}
