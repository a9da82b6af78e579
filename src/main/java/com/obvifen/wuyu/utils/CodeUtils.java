/*
 * Turns a code string into a 200×80 bitmap on a light grey background. The characters spread
 * evenly across the width, each with its own dark colour and a small random offset, and four
 * random dark lines cross them. A single instance and a single Random serve every call.
 */
package com.obvifen.wuyu.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * Draws the graphic verification code the server sends, for the login screen's iv_code.
 */
public class CodeUtils {

    private static final int WIDTH = 200, HEIGHT = 80;
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static CodeUtils instance;
    private final Random random = new Random();

    public static CodeUtils getInstance() {
        if (instance == null) {
            instance = new CodeUtils();
        }
        return instance;
    }

    /**
     * The characters of code side by side in random dark colours, slightly shifted, crossed by a
     * few noise lines.
     */
    public Bitmap createBitmap(String code) {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(238, 238, 238));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 80 × 0.6 gives 48 px characters, drawn on a baseline near 56 px.
        paint.setTextSize(HEIGHT * 0.6f);
        paint.setFakeBoldText(true);
        // The width is split into length+1 steps. For "1234" the step is 200/5 = 40, so character
        // i lands at x = 40i + 20 plus 0–9, from 20–29 for the first to 140–149 for the last, with
        // the baseline at 51–60. An empty code draws only the lines.
        int step = WIDTH / (code.length() + 1);
        for (int i = 0; i < code.length(); i++) {
            paint.setColor(darkColor());
            canvas.drawText(String.valueOf(code.charAt(i)), step * i + step / 2 + random.nextInt(10),
                    HEIGHT * 0.7f + random.nextInt(10) - 5, paint);
        }
        paint.setStrokeWidth(2);
        for (int i = 0; i < 4; i++) {
            paint.setColor(darkColor());
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    private int darkColor() {
        // Each channel stays below 150, so the text and lines stay dark against the 238 grey
        // background.
        return Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150));
    }
}
