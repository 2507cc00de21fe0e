/*
 * Immutable integer width and height pair with value equality and a WIDTHxHEIGHT string form,
 * usable as a map key.
 */
package app.media2;

/**
 * 尺寸
 */
public final class IntSize {

   public final int width;

   public final int height;

   /**
    * 构造接口保证不可变性
    */
   public IntSize(int width, int height) {
      this.width = width;
      this.height = height;
   }


   public int getHeight() {
      return height;
   }

   public int getWidth() {
      return width;
   }


   @Override
   public boolean equals(Object o) {
      if (null == o) return false;
      if (this == o) return true;
      if (o instanceof IntSize) {
         IntSize other = (IntSize) o;
         return this.width == other.width &&
                 this.height == other.height;
      } else {
         return false;
      }
   }

   @Override
   public int hashCode() {
      // Rotates width by 16 bits and XORs in height, so equal sizes hash equally; for example 1x2
      // gives 65536 ^ 2 = 65538.
      return ((width << 16) | (width >>> 16)) ^ height;
   }

   @Override
   public String toString() {
      return width + "x" + height;
   }
}
