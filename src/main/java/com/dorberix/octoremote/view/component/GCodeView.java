/*
 * Draws one G-code layer onto a SurfaceView: a bed outline and grid, short X and Y axis marks with
 * an origin dot, faded extra layers, then the main layer cut off after drawLimit instructions.
 * World coordinates become pixels through toCanvasX and toCanvasY, which read the visible
 * rectangle minX..maxY and the surface size, with Y flipped so larger Y is higher on screen.
 * setViewBounds fits that rectangle to the view's aspect ratio. Called before the surface exists,
 * it only stores the values and sets pendingBounds, and surfaceChanged applies them once width and
 * height are known. Each redraw locks the holder's canvas, clears it to backgroundColor, draws and
 * posts, and does nothing when no canvas is available.
 */
package com.dorberix.octoremote.view.component;

import gcode.ArcMove;
import gcode.ExtrusionMove;
import gcode.Feature;
import gcode.GCodeLayer;
import gcode.Instruction;
import gcode.MoveNode;
import gcode.Retraction;
import gcode.Unretraction;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dorberix.octoremote.R;

import java.util.List;

public class GCodeView extends SurfaceView implements SurfaceHolder.Callback
{
    /**
     * Drawn beneath the main layer at alpha 72 and always in full, since drawLimit applies only to
     * the main layer.
     */
    public List<GCodeLayer> extraLayers;
    /**
     * Main layer; while it is null, redraw paints only the background, with no bed, grid or axes.
     */
    public GCodeLayer layer;

    /**
     * Strokes each run of extrusion and arc moves as one path, with round caps and joins where
     * consecutive segments meet.
     */
    public Paint extrusionPaint;
    /**
     * Travel moves, drawn as single lines at half the extrusion width.
     */
    public Paint lineSegmentPaint;
    /**
     * Fills the dots at retraction positions; altDotPaint below does the same for unretractions.
     */
    public Paint dotPaint;
    public Paint altDotPaint;
    /**
     * Shared by the bed outline and every grid line. redraw changes its width and alpha per line
     * and afterwards restores width strokeWidth and alpha 128, which the outline of the next
     * redraw relies on.
     */
    public Paint gridPaint;
    public Paint axisPaint;
    public Paint originPaint;
    /**
     * Resolved from theme attributes in the constructor; foregroundColor tints extrusions,
     * unretraction dots and the grid.
     */
    public int backgroundColor;
    public int foregroundColor;

    /**
     * Surface size in pixels, written only by surfaceChanged; both the coordinate mapping and the
     * stroke widths depend on them.
     */
    public int viewWidth;
    public int viewHeight;
    /**
     * True between surfaceCreated and surfaceDestroyed; while it is false, setViewBounds stores
     * its arguments without fitting them.
     */
    public boolean surfaceReady = false;

    /**
     * Visible world rectangle. After setViewBounds runs on a ready surface it has the view's
     * aspect ratio and includes 5% padding on the constrained axis.
     */
    public float minX = 0.0f;
    public float maxX = 150.0f;
    public float minY = 0.0f;
    public float maxY = 150.0f;
    /**
     * Set when bounds arrive before the surface exists, so that surfaceChanged fits them once the
     * size is known.
     */
    public boolean pendingBounds = false;

    /**
     * Rectangular bed extent, used for the outline and grid only when bedShape is 100.
     */
    public float minBedX = 0.0f;
    public float maxBedX = 150.0f;
    public float minBedY = 0.0f;
    public float maxBedY = 150.0f;
    // 100 = rectangular bed, 101 = circular bed
    public int bedShape = 100;
    /**
     * Diameter of the circular bed, centred on world 0,0; only used when bedShape is 101.
     */
    public float circularBedSize = 150.0f;

    /**
     * Only main-layer instructions whose 1-based index is at most this value are drawn. setLayer
     * resets it to 100.
     */
    public int drawLimit;
    /**
     * In world units. updateStrokeWidths scales it to pixels, so a change shows only after the
     * next setViewBounds or surfaceChanged.
     */
    public float nozzleSize = 0.4f;
    /**
     * Pixel sizes derived by updateStrokeWidths from the current bounds and nozzleSize.
     */
    public float strokeWidth;
    public float pointRadius;
    public float altPointRadius;
    public float originRadius;

    public GCodeView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        SurfaceHolder surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);


        extrusionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        extrusionPaint.setStyle(Paint.Style.STROKE);
        extrusionPaint.setStrokeCap(Paint.Cap.ROUND);
        extrusionPaint.setStrokeJoin(Paint.Join.ROUND);


        lineSegmentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        lineSegmentPaint.setColor(Color.RED);
        lineSegmentPaint.setStrokeCap(Paint.Cap.ROUND);

        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(Color.GREEN);

        altDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeCap(Paint.Cap.ROUND);

        axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        axisPaint.setStrokeCap(Paint.Cap.ROUND);

        originPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        originPaint.setColor(Color.BLUE);

        // With resolveRefs true, references are followed so data holds the final colour value; the
        // one TypedValue is reused for both lookups.
        TypedValue value = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(R.attr.themeCardBackground, value, true);
        backgroundColor = value.data;
        theme.resolveAttribute(R.attr.themeTextColor, value, true);
        foregroundColor = value.data;

        extrusionPaint.setColor(foregroundColor);
        altDotPaint.setColor(foregroundColor);
        gridPaint.setColor(foregroundColor);
        // 128 is the grid's resting alpha, which redraw restores after drawing the finer grid
        // lines.
        gridPaint.setAlpha(128);
    }

    /**
     * Fits the requested rectangle to the view's aspect ratio. The axis that fills the view first
     * gets 5% padding on each side, and the other axis is widened about its centre to match.
     * Example: a 1000x500 view (ratio 2) with bounds 0..150 by 0..150 (ratio 1) takes the Y
     * branch. Y becomes -7.5..157.5, a range of 165, so X needs 330 and becomes -90..240 around
     * its centre 75. Both ranges and viewHeight must be non-zero, since the ratios divide by them.
     */
    public void setViewBounds(float minX, float maxX, float minY, float maxY)
    {
        // Before the surface exists the pixel size is unknown, so the raw bounds are kept and
        // surfaceChanged calls back here.
        if(!surfaceReady)
        {
            this.minX = minX;
            this.maxX = maxX;
            this.minY = minY;
            this.maxY = maxY;

            pendingBounds = true;

            return;
        }

        float viewRatio = (float)viewWidth / (float)viewHeight;
        float boundsRatio = (maxX - minX) / (maxY - minY);

        if(viewRatio > boundsRatio)
        {
            Log.d("GCodeView", "Constraining display to Y bounds");

            float padY = (maxY - minY) * 0.05f;

            this.minY = minY - padY;
            this.maxY = maxY + padY;

            float newRangeX = (this.maxY - this.minY) * viewRatio;

            float avgX = (maxX + minX) / 2.0f;

            this.minX = avgX - newRangeX / 2.0f;
            this.maxX = avgX + newRangeX / 2.0f;
        }
        else
        {
            // The view is relatively taller, or the ratios are equal: X is padded and Y is widened
            // around its centre by dividing by the view ratio.
            float padX = (maxX - minX) * 0.05f;

            this.minX = minX - padX;
            this.maxX = maxX + padX;

            float newRangeY = (this.maxX - this.minX) / viewRatio;

            float avgY = (maxY + minY) / 2.0f;

            this.minY = avgY - newRangeY / 2.0f;
            this.maxY = avgY + newRangeY / 2.0f;
        }

        // Stroke widths follow the pixels-per-unit scale, so they are recomputed before drawing.
        updateStrokeWidths();

        redraw();
    }

    /**
     * Switches drawing to the circular bed; nothing is redrawn here, so the change appears at the
     * next redraw.
     */
    public void setCircularBedSize(float width)
    {
        bedShape = 101;
        circularBedSize = width;
    }

    public void setNozzleSize(float width)
    {
        nozzleSize = width;
    }

    /**
     * Drops the main layer and blanks the surface; with layer null, any later redraw also shows
     * only the background. When lockCanvas returns null because no surface is available, only the
     * field is cleared.
     */
    public void clearLayer()
    {
        layer = null;

        Canvas canvas = getHolder().lockCanvas();

        if(canvas == null)
        {
            return;
        }

        canvas.drawColor(backgroundColor);

        getHolder().unlockCanvasAndPost(canvas);
    }

    /**
     * Replaces the main layer and draws it at once.
     */
    public void setLayer(GCodeLayer layer)
    {
        this.layer = layer;
        drawLimit = 100;
        redraw();
    }

    /**
     * Only stores the list; it is drawn at the next redraw.
     */
    public void setExtraLayers(List<GCodeLayer> layers)
    {
        extraLayers = layers;
    }

    /**
     * Sets how many main-layer instructions are drawn, counted across all features in order. A
     * value of 0 draws none of them, and extra layers are unaffected.
     */
    public void setProgress(int progress)
    {
        this.drawLimit = progress;
        redraw();
    }

    /**
     * unitsPerPixel holds viewWidth divided by the X range, that is pixels per world unit, and
     * every size scales from the nozzle width in pixels. Example: width 1000 over -90..240 gives
     * about 3.03. With nozzle 0.4, extrusions are then about 1.21 px wide, travels about 0.61 px
     * and axes about 2.42 px, and the origin radius is about 1.71 px (1.21 times 1.41421).
     */
    public final void updateStrokeWidths()
    {
        float unitsPerPixel = ((float)viewWidth / (maxX - minX));
        float strokeWidthMM = unitsPerPixel * nozzleSize;

        extrusionPaint.setStrokeWidth(strokeWidthMM * 1.0f);
        lineSegmentPaint.setStrokeWidth(strokeWidthMM * 0.5f);

        pointRadius = strokeWidthMM * 1.0f;
        altPointRadius = strokeWidthMM * 1.0f;
        strokeWidth = strokeWidthMM * 1.0f;
        gridPaint.setStrokeWidth(strokeWidth);
        axisPaint.setStrokeWidth(strokeWidth * 2.0f);
        originRadius = strokeWidth * 1.41421f;
    }

    /**
     * Draw order sets stacking: background, then bed and grid, axes and origin, faded extra
     * layers, and last the main layer so it sits on top.
     */
    public final void redraw()
    {
        Canvas canvas = getHolder().lockCanvas();

        if(canvas == null)
        {
            return;
        }

        canvas.drawColor(backgroundColor);

        float pixelsPerUnit = viewWidth / (maxX - minX);

        if(layer == null)
        {
            getHolder().unlockCanvasAndPost(canvas);
            return;

        }

        // The outline is drawn first, at the grid's resting width and alpha.
        if(bedShape == 100)
        {
            canvas.drawLine(toCanvasX(minBedX), toCanvasY(minBedY), toCanvasX(maxBedX), toCanvasY(minBedY), gridPaint);
            canvas.drawLine(toCanvasX(maxBedX), toCanvasY(minBedY), toCanvasX(maxBedX), toCanvasY(maxBedY), gridPaint);
            canvas.drawLine(toCanvasX(maxBedX), toCanvasY(maxBedY), toCanvasX(minBedX), toCanvasY(maxBedY), gridPaint);
            canvas.drawLine(toCanvasX(minBedX), toCanvasY(maxBedY), toCanvasX(minBedX), toCanvasY(minBedY), gridPaint);

            gridPaint.setStrokeWidth(strokeWidth / 2.0f);
            gridPaint.setAlpha(64);

            // Below 10 pixels per unit the major spacing is 50 with minor lines every 10;
            // otherwise it is 25 with minor lines every 5. Example: 3.03 px per unit gives 50 and
            // 10.
            int interval = pixelsPerUnit < 10.0f ? 50 : 25;
            int subInterval = interval / 5;
            // Lines start at world 0 and step outward both ways, so 0 always gets a line. The
            // 0.0001 margin keeps a line that would land on the bed edge from being drawn over the
            // outline. Each multiple of interval is a major line, wider and darker; with interval
            // 50 the majors fall at 0, 50 and 100.
            for(int x = 0; x < maxBedX - 0.0001; x += subInterval)
            {
                gridPaint.setStrokeWidth(x % interval == 0 ? strokeWidth / 2.0f : strokeWidth / 4.0f);
                gridPaint.setAlpha(x % interval == 0 ? 64 : 32);
                canvas.drawLine(toCanvasX(x), toCanvasY(minBedY), toCanvasX(x), toCanvasY(maxBedY), gridPaint);
            }
            // Starts one step below 0 so the 0 line is not drawn twice; with minBedX at 0 this
            // loop draws nothing.
            for(int x = -subInterval; x > minBedX + 0.0001; x -= subInterval)
            {
                gridPaint.setStrokeWidth(x % interval == 0 ? strokeWidth / 2.0f : strokeWidth / 4.0f);
                gridPaint.setAlpha(x % interval == 0 ? 64 : 32);
                canvas.drawLine(toCanvasX(x), toCanvasY(minBedY), toCanvasX(x), toCanvasY(maxBedY), gridPaint);
            }

            for(int y = 0; y < maxBedY - 0.0001; y += subInterval)
            {
                gridPaint.setStrokeWidth(y % interval == 0 ? strokeWidth / 2.0f : strokeWidth / 4.0f);
                gridPaint.setAlpha(y % interval == 0 ? 64 : 32);
                canvas.drawLine(toCanvasX(minBedX), toCanvasY(y), toCanvasX(maxBedX), toCanvasY(y), gridPaint);
            }
            for(int y = -subInterval; y > minBedY + 0.0001; y -= subInterval)
            {
                gridPaint.setStrokeWidth(y % interval == 0 ? strokeWidth / 2.0f : strokeWidth / 4.0f);
                gridPaint.setAlpha(y % interval == 0 ? 64 : 32);
                canvas.drawLine(toCanvasX(minBedX), toCanvasY(y), toCanvasX(maxBedX), toCanvasY(y), gridPaint);
            }

            // Restores the resting width and alpha, which the next outline uses.
            gridPaint.setStrokeWidth(strokeWidth);
            gridPaint.setAlpha(128);
        }
        else if(bedShape == 101)
        {
            // Circle of radius circularBedSize/2 around the world origin, converted to pixels with
            // the X scale.
            canvas.drawCircle(toCanvasX(0), toCanvasY(0), (float)viewWidth / (maxX - minX) * circularBedSize / 2.0f, gridPaint);

            gridPaint.setStrokeWidth(strokeWidth / 2.0f);
            gridPaint.setAlpha(64);

            int interval = pixelsPerUnit < 10.0f ? 50 : 25;
            int subInterval = interval / 5;

            // Each grid line is trimmed to the circle by circleHalfHeight. Example: diameter 200
            // and x 60 give a line from y -80 to 80.
            for(int x = 0; x < circularBedSize / 2.0f - 0.0001; x += subInterval)
            {
                gridPaint.setStrokeWidth(x % interval == 0 ? strokeWidth / 2.0f : strokeWidth / 4.0f);
                gridPaint.setAlpha(x % interval == 0 ? 64 : 32);
                canvas.drawLine(toCanvasX(x), toCanvasY(-circleHalfHeight(x)), toCanvasX(x), toCanvasY(circleHalfHeight(x)), gridPaint);
            }
            for(int x = -subInterval; x > -circularBedSize / 2.0f + 0.0001; x -= subInterval)
            {
                gridPaint.setStrokeWidth(x % interval == 0 ? strokeWidth / 2.0f : strokeWidth / 4.0f);
                gridPaint.setAlpha(x % interval == 0 ? 64 : 32);
                canvas.drawLine(toCanvasX(x), toCanvasY(-circleHalfHeight(x)), toCanvasX(x), toCanvasY(circleHalfHeight(x)), gridPaint);
            }

            for(int y = 0; y < circularBedSize / 2.0f - 0.0001; y += subInterval)
            {
                gridPaint.setStrokeWidth(y % interval == 0 ? strokeWidth / 2.0f : strokeWidth / 4.0f);
                gridPaint.setAlpha(y % interval == 0 ? 64 : 32);
                canvas.drawLine(toCanvasX(-circleHalfHeight(y)), toCanvasY(y), toCanvasX(circleHalfHeight(y)), toCanvasY(y), gridPaint);
            }
            for(int y = -subInterval; y > -circularBedSize / 2.0f + 0.0001; y -= subInterval)
            {
                gridPaint.setStrokeWidth(y % interval == 0 ? strokeWidth / 2.0f : strokeWidth / 4.0f);
                gridPaint.setAlpha(y % interval == 0 ? 64 : 32);
                canvas.drawLine(toCanvasX(-circleHalfHeight(y)), toCanvasY(y), toCanvasX(circleHalfHeight(y)), toCanvasY(y), gridPaint);
            }

            gridPaint.setStrokeWidth(strokeWidth);
            gridPaint.setAlpha(128);
        }

        // Axis marks run 20 units from the origin along +X in red and +Y in green; the colour is
        // set before each line because the paint is shared.
        axisPaint.setColor(Color.RED);
        canvas.drawLine(toCanvasX(0), toCanvasY(0), toCanvasX(20), toCanvasY(0), axisPaint);
        axisPaint.setColor(Color.GREEN);
        canvas.drawLine(toCanvasX(0), toCanvasY(0), toCanvasX(0), toCanvasY(20), axisPaint);

        canvas.drawCircle(toCanvasX(0), toCanvasY(0), originRadius, originPaint);

        // Extra layers are faded to alpha 72, drawn whole and placed below the main layer.
        if(extraLayers != null)
        {
            for(GCodeLayer extraLayer : extraLayers)
            {
                drawLayer(canvas, extraLayer, 72, false);
            }
        }

        drawLayer(canvas, layer, 255, true);

        getHolder().unlockCanvasAndPost(canvas);
    }

    /**
     * Sets alpha on every layer paint, then walks the features' instructions in order. Consecutive
     * extrusion and arc moves are collected into one Path. That path is stroked when a travel,
     * retraction or unretraction interrupts the run, or at the end. Each new run starts a fresh
     * Path at its first move's start point.
     */
    public final void drawLayer(Canvas canvas, GCodeLayer gcodeLayer, int alpha, boolean stopAtProgress)
    {
        extrusionPaint.setAlpha(alpha);
        dotPaint.setAlpha(alpha);
        altDotPaint.setAlpha(alpha);
        lineSegmentPaint.setAlpha(alpha);

        if (gcodeLayer != null)
        {
            Path path = new Path();
            int instructionIndex = 0;
            boolean inPath = false;
            for(Feature feature : gcodeLayer.features)
            {
                for(Instruction instruction : feature.instructions)
                {
                    instructionIndex++;
                    // The break leaves only the inner loop. The index keeps growing, though, so
                    // every later feature stops at its first instruction too. Example: with
                    // drawLimit 100, instructions 1..100 are drawn.
                    if(stopAtProgress && instructionIndex > drawLimit)
                    {
                        break;
                    }

                    // The first matching branch wins, so ArcMove is tested before the other move
                    // types.
                    if(instruction instanceof ArcMove)
                    {
                        ArcMove arcMove = (ArcMove)instruction;
                        if(!inPath)
                        {
                            path = new Path();
                            path.moveTo(toCanvasX(arcMove.getStart().getX()), toCanvasY(arcMove.getStart().getY()));
                            inPath = true;
                        }

                        // The radius is the length of the centre offset. Example: offset (3, 4)
                        // gives 5.
                        float radius = (float)Math.sqrt(arcMove.centerOffsetX * arcMove.centerOffsetX + arcMove.centerOffsetY * arcMove.centerOffsetY);

                        // Bounding square of the full circle, whose centre is the start point plus
                        // the offset.
                        float minXArcBounds = arcMove.getStart().getX() + arcMove.centerOffsetX - radius;
                        float maxXArcBounds = arcMove.getStart().getX() + arcMove.centerOffsetX + radius;
                        float minYArcBounds = arcMove.getStart().getY() + arcMove.centerOffsetY - radius;
                        float maxYArcBounds = arcMove.getStart().getY() + arcMove.centerOffsetY + radius;

                        // The top edge uses maxYArcBounds because toCanvasY flips Y, so a larger
                        // world Y is a smaller canvas y.
                        RectF rect = new RectF(toCanvasX(minXArcBounds), toCanvasY(maxYArcBounds), toCanvasX(maxXArcBounds), toCanvasY(minYArcBounds));

                        // Angle of the start point as seen from the centre, in canvas space. The
                        // vector is minus the offset, and the Y flip negates its Y again. Example:
                        // offset (-5, 0) puts the start to the right of the centre, at angle 0.
                        float startAngle = (float)(Math.atan2(arcMove.centerOffsetY, -arcMove.centerOffsetX) * 180.0 / Math.PI);

                        // End point relative to the centre, with Y negated for canvas space,
                        // giving the arc's end angle on the next line.
                        float arcTargetX = arcMove.getEndX() - arcMove.getStart().getX() - arcMove.centerOffsetX;
                        float arcTargetY = -(arcMove.getEndY() - arcMove.getStart().getY() - arcMove.centerOffsetY);

                        float endAngle = (float)(Math.atan2(arcTargetY, arcTargetX) * 180.0 / Math.PI);

                        // After the Y flip, world counter-clockwise is a negative arcTo sweep.
                        // Clockwise arcs are therefore forced into 0..360 and counter-clockwise
                        // arcs into -360..0. Example: start 90, end 0, clockwise gives
                        // -90, which becomes 270. Equal start and end angles leave a sweep of 0.
                        float sweep = endAngle - startAngle;

                        if(!arcMove.counterClockwise && sweep < 0)
                        {
                            sweep += 360.0f;
                        }
                        else if(arcMove.counterClockwise && sweep > 0)
                        {
                            sweep -= 360.0f;
                        }

                        // With a current point already in the path, arcTo joins it to the arc's
                        // start with a straight line before adding the arc.
                        path.arcTo(rect, startAngle, sweep);
                    }
                    else if (instruction instanceof ExtrusionMove)
                    {
                        ExtrusionMove move = (ExtrusionMove) instruction;

                        if(!inPath)
                        {
                            path = new Path();
                            path.moveTo(toCanvasX(move.getStart().getX()), toCanvasY(move.getStart().getY()));

                            inPath = true;
                        }

                        // Only the end point is added; the segment runs from the path's current
                        // point.
                        path.lineTo(toCanvasX(move.getEndX()), toCanvasY(move.getEndY()));
                    }
                    else if(instruction instanceof MoveNode)
                    {
                        // A travel ends the extrusion run, so the collected path is stroked first
                        // and the next extrusion starts a new path at its own start.
                        if (inPath)
                        {
                            canvas.drawPath(path, extrusionPaint);
                            inPath = false;
                        }

                        MoveNode move = (MoveNode)instruction;

                        // Draw the travel move
                        canvas.drawLine(toCanvasX(move.getStart().getX()), toCanvasY(move.getStart().getY()), toCanvasX(move.getEndX()), toCanvasY(move.getEndY()), lineSegmentPaint);

                    }
                    else if(instruction instanceof Retraction)
                    {
                        if (inPath)
                        {
                            canvas.drawPath(path, extrusionPaint);
                            inPath = false;
                        }

                        // Retractions and unretractions both end the run and are marked by a dot
                        // at the instruction's position.
                        canvas.drawCircle(toCanvasX(instruction.getPosition().getX()), toCanvasY(instruction.getPosition().getY()), pointRadius, dotPaint);

                    }
                    else if(instruction instanceof Unretraction)
                    {
                        if (inPath)
                        {
                            canvas.drawPath(path, extrusionPaint);
                            inPath = false;
                        }

                        canvas.drawCircle(toCanvasX(instruction.getPosition().getX()), toCanvasY(instruction.getPosition().getY()), altPointRadius, altDotPaint);
                    }
                }
            }

            // Strokes the run still open when the instructions end or the drawLimit cut stops
            // them.
            if (inPath)
            {
                canvas.drawPath(path, extrusionPaint);
            }
        }
    }

    /**
     * Half the chord length of the bed circle at distance y from its centre: sqrt(r*r - y*y) with
     * r = circularBedSize/2. Callers keep |y| below r. Example: size 200 and y 60 give 80.
     */
    public final float circleHalfHeight(float y)
    {
        return (float)Math.sqrt(circularBedSize * circularBedSize / 4.0 - y * y);
    }

    /**
     * Linear map of minX..maxX onto 0..viewWidth. Example: -90..240 on 1000 px puts x 0 at about
     * 272.7.
     */
    public final float toCanvasX(float x)
    {
        return (x - minX) / (maxX - minX) * viewWidth;
    }

    /**
     * Maps minY to the bottom edge and maxY to the top, since canvas y grows downwards.
     */
    public final float toCanvasY(float y)
    {
        return viewHeight - (y - minY) / (maxY - minY) * viewHeight;
    }

    // Implements SurfaceHolder.Callback
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        // SurfaceHolder calls surfaceCreated before this, so surfaceReady is already true and
        // setViewBounds below fits the stored bounds instead of storing them again.
        viewWidth = width;
        viewHeight = height;

        if(pendingBounds)
        {
            pendingBounds = false;
            setViewBounds(minX, maxX, minY, maxY);
        }

        // Runs even without pending bounds, because a new width changes the pixel scale.
        updateStrokeWidths();
        redraw();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        surfaceReady = true;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        // setViewBounds calls made while this is false are held until the next surfaceChanged.
        surfaceReady = false;
    }
}
