// Stand-in for the editor of the photoeditor library (ja.burhanrashid52.photoeditor), which no registry
// here serves; it has only the members the app calls. It sets the brush of a PhotoEditorView and saves
// the photo with the strokes drawn on it (PNG, WEBP or else JPEG by the file's extension).
package ja.burhanrashid52.photoeditor;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

public class PhotoEditor {
    private final PhotoEditorView view;

    private PhotoEditor(Builder builder) {
        this.view = builder.view;
    }

    public void setBrushColor(int color) {
        view.brush().paint.setColor(color);
    }

    public void setBrushSize(float size) {
        view.brush().paint.setStrokeWidth(size);
    }

    /** Writes the edited photo to imagePath and reports the path, or the error. */
    public void saveAsFile(@NonNull String imagePath, @NonNull OnSaveListener listener) {
        try {
            Bitmap bitmap = view.render();
            String name = imagePath.toLowerCase(Locale.ROOT);
            Bitmap.CompressFormat format = name.endsWith(".png") ? Bitmap.CompressFormat.PNG
                    : name.endsWith(".webp") ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.JPEG;
            try (OutputStream out = new FileOutputStream(imagePath)) {
                if (!bitmap.compress(format, 100, out)) throw new IOException("The photo could not be written to " + imagePath);
            }
        } catch (Exception e) {
            listener.onFailure(e);
            return;
        }
        listener.onSuccess(imagePath);
    }

    public interface OnSaveListener {
        void onSuccess(@NonNull String imagePath);

        void onFailure(@NonNull Exception exception);
    }

    public static class Builder {
        private final PhotoEditorView view;

        public Builder(Context context, PhotoEditorView photoEditorView) {
            this.view = photoEditorView;
        }

        /** Whether added text may be pinch-zoomed (the stand-in adds no text). */
        public Builder setPinchTextScalable(boolean pinchTextScalable) {
            return this;
        }

        public PhotoEditor build() {
            return new PhotoEditor(this);
        }
    }
}
