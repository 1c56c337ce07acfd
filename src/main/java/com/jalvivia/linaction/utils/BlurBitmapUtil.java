/*
 * Gaussian-blurs bitmaps with RenderScript's ScriptIntrinsicBlur in three styles. blur draws a
 * bitmap into a view-sized copy and sets the result as the view background, and blurBitmap returns
 * a blurred copy. applyGaussianBlur writes the blur back into the bitmap it was given. The
 * drawable and resource overloads unwrap to a bitmap and wrap the result in a new BitmapDrawable,
 * and each call creates and destroys its own RenderScript context.
 */
package com.jalvivia.linaction.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;

public class BlurBitmapUtil {

  /**
   * Android 图片模糊(毛玻璃)
   **/
  public static void blur(Bitmap bkg, View view, float radius) {
    // Uses the view's current size, so the view must be laid out; a zero width or height makes
    // createBitmap throw. bkg is drawn unscaled at the origin, so any part beyond the view is cut
    // off.
    Bitmap overlay = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
        Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(overlay);
    canvas.drawBitmap(bkg, 0, 0, null);

    RenderScript rs = RenderScript.create(view.getContext());
    // The same allocation serves as input and output, so the blur is written back into the
    // overlay.
    Allocation overlayAlloc = Allocation.createFromBitmap(rs, overlay);
    ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs,
        overlayAlloc.getElement());
    blur.setInput(overlayAlloc);
    blur.setRadius(radius);
    blur.forEach(overlayAlloc);
    overlayAlloc.copyTo(overlay);
    view.setBackground(new BitmapDrawable(view.getResources(), overlay));
    rs.destroy();
  }

  private static final float BITMAP_SCALE = 5f;

  /**
   * * 对图片进行高斯模糊处理 * @param context * @param originBitmap 原图 * @param
   * radius 模糊半径，这个值如果太大会消耗巨量性能 * @return 模糊后的Bitmap对象
   */
  public static Bitmap blurBitmap(Context context, Bitmap originBitmap,
      float radius) {
    long startMs = System.currentTimeMillis();
    // 计算图片缩小后的长宽
    int width = Math.round(originBitmap.getWidth() * (1 / 1f));
    int height = Math.round(originBitmap.getHeight() * (1 / 1f));

    originBitmap = Bitmap.createScaledBitmap(originBitmap, width, height, false);
    // Writable copy that receives the output, so the input bitmap's pixels are not changed.
    Bitmap blurBitmap = originBitmap.copy(originBitmap.getConfig(), true);
    // 创建RenderScript，它用于盛放RenderScript类型实例，例如Element/Type/Script等，
    RenderScript renderScript = RenderScript.create(context);
    // 创建需要的Element，这里只需要ElementU8_4
    Element blurElement = Element.U8_4(renderScript);
    // 分别创建输入输出入口与出口
    ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(renderScript,
        blurElement);
    Allocation inAllocation = Allocation.createFromBitmap(renderScript,
        originBitmap);
    Allocation outAllocation = Allocation.createFromBitmap(renderScript,
        blurBitmap);

    // 设置模糊半径，范围0f<radius<=25f
    blurScript.setRadius(radius);
    // 将输入数据填充到Allocation中
    blurScript.setInput(inAllocation);

    // 调用ScriptIntrinsicBlur，对图片进行模糊处理
    blurScript.forEach(outAllocation);
    // 将输出数据保存到输出的bitmap中
    outAllocation.copyTo(blurBitmap);

    // 销毁RenderScript对象
    renderScript.destroy();
    return blurBitmap;
  }

  public static Bitmap applyGaussianBlur(Context context, Bitmap sentBitmap,
      float radius) {

    RenderScript rs = RenderScript.create(context);

    final Allocation input = Allocation.createFromBitmap(rs, sentBitmap);
    // A separate output of the input's type, same size and element, holds the result, which is
    // then copied over sentBitmap, replacing the caller's pixels.
    final Allocation output = Allocation.createTyped(rs, input.getType());
    final ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs,
        Element.U8_4(rs));

    script.setInput(input);
    // setRadius throws unless the radius is above 0 and at most 25.
    script.setRadius(radius);

    script.forEach(output);

    output.copyTo(sentBitmap);
    rs.destroy();
    return sentBitmap;
  }

  public static BitmapDrawable applyGaussianBlur(Context context,
      BitmapDrawable sentBitmap, float radius) {
    // The drawable's own bitmap is blurred in place, so the original drawable shows the blur too
    // and the new one wraps that same bitmap.
    Bitmap bitmap = applyGaussianBlur(context, sentBitmap.getBitmap(), radius);
    return new BitmapDrawable(context.getResources(), bitmap);
  }

  public static BitmapDrawable applyGaussianBlur(Context context, int resId,
      float radius) {
    Bitmap source = ((BitmapDrawable) context.getResources().getDrawable(resId)).getBitmap();
    // A mutable ARGB_8888 copy gives the in-place blur a writable bitmap in the 4-byte-per-pixel
    // layout U8_4 uses, leaving the resource's bitmap untouched.
    return new BitmapDrawable(context.getResources(),
        applyGaussianBlur(context, source.copy(Bitmap.Config.ARGB_8888, true), radius));
  }
}
