// Stand-in for the editing view of the photoeditor library (ja.burhanrashid52.photoeditor), which no
// registry here serves; it has only the members the app calls. It shows the photo (getSource()) under
// a drawing layer that keeps the brush strokes it receives through touch, and renders the photo with
// those strokes for PhotoEditor.saveAsFile.
package ja.burhanrashid52.photoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class PhotoEditorView extends FrameLayout {
    private ImageView source;
    private BrushLayer brush;

    public PhotoEditorView(Context context) {
        super(context);
        init();
    }

    public PhotoEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhotoEditorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        source = new ImageView(getContext());
        source.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(source, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        brush = new BrushLayer(getContext());
        addView(brush, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The view showing the photo being edited. */
    public ImageView getSource() {
        return source;
    }

    BrushLayer brush() {
        return brush;
    }

    /**
     * The photo at its own size with the strokes drawn on it, turned by the source view's
     * rotation (as the screen shows it). Without a photo: the strokes on a white page of the
     * view's size.
     */
    Bitmap render() {
        Drawable d = source.getDrawable();
        Bitmap photo = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
        Bitmap out;
        Matrix toImage = new Matrix(); // view (screen) coordinates -> image coordinates
        if (photo != null) {
            out = photo.copy(Bitmap.Config.ARGB_8888, true);
            Matrix shown = new Matrix(source.getImageMatrix());
            shown.postTranslate(source.getPaddingLeft(), source.getPaddingTop());
            shown.postRotate(source.getRotation(), source.getWidth() / 2f, source.getHeight() / 2f);
            shown.postTranslate(source.getLeft() - brush.getLeft(), source.getTop() - brush.getTop());
            shown.invert(toImage);
        } else {
            out = Bitmap.createBitmap(Math.max(1, brush.getWidth()), Math.max(1, brush.getHeight()), Bitmap.Config.ARGB_8888);
            out.eraseColor(0xFFFFFFFF);
        }
        Canvas canvas = new Canvas(out);
        for (Stroke s : brush.strokes) {
            Path p = new Path();
            s.path.transform(toImage, p);
            Paint paint = new Paint(s.paint);
            paint.setStrokeWidth(toImage.mapRadius(s.paint.getStrokeWidth()));
            canvas.drawPath(p, paint);
        }
        float turn = source.getRotation() % 360;
        if (photo != null && turn != 0) {
            Matrix r = new Matrix();
            r.setRotate(turn);
            out = Bitmap.createBitmap(out, 0, 0, out.getWidth(), out.getHeight(), r, true);
        }
        return out;
    }

    static final class Stroke {
        final Path path = new Path();
        final Paint paint;

        Stroke(Paint paint) {
            this.paint = new Paint(paint);
        }
    }

    /** The drawing layer: each touch gesture becomes a stroke in the current brush colour and size. */
    static final class BrushLayer extends View {
        final List<Stroke> strokes = new ArrayList<>();
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Stroke current;

        BrushLayer(Context context) {
            super(context);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setColor(0xFF000000);
            paint.setStrokeWidth(25);
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            float x = e.getX(), y = e.getY();
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    current = new Stroke(paint);
                    current.path.moveTo(x, y);
                    current.path.lineTo(x, y);
                    strokes.add(current);
                    break;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    if (current != null) current.path.lineTo(x, y);
                    if (e.getActionMasked() == MotionEvent.ACTION_UP) current = null;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    current = null;
                    break;
                default:
                    return false;
            }
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            for (Stroke s : strokes) canvas.drawPath(s.path, s.paint);
        }
    }
}
