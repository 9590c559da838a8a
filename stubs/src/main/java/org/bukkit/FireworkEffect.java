// Stand-in for the Bukkit API (not Minecraft): a firework effect and its builder.
package org.bukkit;

public final class FireworkEffect {
    public enum Type { BALL, BURST }

    private final boolean flicker, trail;
    private final Type type;
    private final Color color, fade;

    private FireworkEffect(boolean flicker, boolean trail, Type type, Color color, Color fade) {
        this.flicker = flicker;
        this.trail = trail;
        this.type = type;
        this.color = color;
        this.fade = fade;
    }

    public static Builder builder() { return new Builder(); }

    public static final class Builder {
        private boolean flicker, trail;
        private Type type = Type.BALL;
        private Color color, fade;

        public Builder flicker(boolean flicker) { this.flicker = flicker; return this; }

        public Builder trail(boolean trail) { this.trail = trail; return this; }

        public Builder with(Type type) { this.type = type; return this; }

        /**
         * Keeps only the last colour given, whereas Bukkit's builder adds each colour to a list.
         */
        public Builder withColor(Color color) { this.color = color; return this; }

        public Builder withFade(Color fade) { this.fade = fade; return this; }

        public FireworkEffect build() { return new FireworkEffect(flicker, trail, type, color, fade); }
    }
}
