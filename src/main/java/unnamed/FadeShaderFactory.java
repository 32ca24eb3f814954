/*
 * Gives a ShapeDrawable a vertical fade. On every resize it builds a top-to-bottom gradient from
 * the color at zero alpha to the full color, using only the height.
 */
package unnamed;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.ShapeDrawable.ShaderFactory;

import androidx.annotation.ColorInt;

public final class FadeShaderFactory extends ShaderFactory {
   public final int color;

   public FadeShaderFactory(@ColorInt int color) {
      super();
      this.color = color;
   }

   @Override
   public Shader resize(int width, int height) {
      int c = this.color;
      int transparent = c & 16777215;
      int translucent = c & 16777215 | 0xB3000000; // 70% alpha
      return new LinearGradient(0.0f, 0.0f, 0.0f, height, new int[]{transparent, translucent, c, c}, new float[]{0.0f, 0.33f, 0.58f, 1.0f}, TileMode.CLAMP);
   }
}
