package com.hr.ufood.widget.Unfoldable;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Draws shading
 */
public interface FoldShading {

    /**
     * Gives the chance to draw shading before the fold content is drawn
     *
     * @param canvas           the canvas to draw the shading in
     * @param contentRect the bounding box that is valid for drawing the shading
     * @param alpha            the alpha value of the fold as get with getFoldAlpha()
     * @param multiFactor      the multi factor value for the fold
     */
    void onPreDraw(Canvas canvas, Rect contentRect, float alpha, int multiFactor);

    /**
     * Gives the chance to draw stuff after the fold content has been drawn
     *
     * @param canvas           the canvas to draw the shading in
     * @param contentRect the bounding box that is valid for drawing the shading
     * @param alpha            the alpha value of the fold as get with getFoldAlpha()
     * @param multiFactor      the multi factor value for the fold
     */
    void onPostDraw(Canvas canvas, Rect contentRect, float alpha, int multiFactor);
}
