package com.galvivo.videocache;

public final class R {

    private R() {
        // Prevents instantiation
    }

    public static final class anim {

        private anim() {
            // Prevents instantiation
        }
    }

    public static final class attr {

        private attr() {
            // Prevents instantiation
        }
    }

    public static final class bool {

        private bool() {
            // Prevents instantiation
        }
    }

    public static final class color {

        private color() {
            // Prevents instantiation
        }
    }

    public static final class dimen {

        private dimen() {
            // Prevents instantiation
        }

    }

    public static final class drawable {

        private drawable() {
            // Prevents instantiation
        }
    }

    public static final class id {

        private id() {
            // Prevents instantiation
        }
    }

    public static final class integer {

        private integer() {
            // Prevents instantiation
        }
    }

    public static final class interpolator {

        private interpolator() {
            // Prevents instantiation
        }
    }

    public static final class layout {

        private layout() {
            // Prevents instantiation
        }
    }

    public static final class mipmap {

        private mipmap() {
            // Prevents instantiation
        }
    }

    public static final class string {

        private string() {
            // Prevents instantiation
        }
    }

    public static final class style {

        private style() {
            // Prevents instantiation
        }
    }

    public static final class styleable {

        private styleable() {
            // Prevents instantiation
        }
    }

    public static final class xml {

        private xml() {
            // Prevents instantiation
        }
    }
}
