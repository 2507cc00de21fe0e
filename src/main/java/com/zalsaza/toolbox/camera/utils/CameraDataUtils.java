/*
 * Holds small camera value types: a mutable width/height pair that prints as WIDTHxHEIGHT (1280 by
 * 720 gives "1280x720") and a facing enum carrying an integer code.
 */
package com.zalsaza.toolbox.camera.utils;

public class CameraDataUtils {
    public static class Size {
        public int width;
        public int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public String toString() {
            return width + "x" + height;
        }
    }

    public enum CameraFacing {
        /**
         * Codes are back 0 and front 1; getValue returns the same public field.
         */
        FacingBack(0),FacingFront(1);
        public final int value;

        CameraFacing(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static class CameraSpareA {

    }
    public static class CameraSpareB {

    }
}
