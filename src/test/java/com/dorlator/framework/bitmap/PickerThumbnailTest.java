/*
 * Checks that ImageGridActivity decodes a picture listed by the media store into the first grid
 * cell's thumbnail. Native graphics are used so the PNG really decodes.
 */
package com.dorlator.framework.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.dorlator.framework.R;
import com.ralnevel.app.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The picker's thumbnails in the start command's native graphics mode (no server: its own sandbox). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickerThumbnailTest {

    @Test
    public void devicePictureIsDecodedIntoItsThumbnail() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestSupport.putDevicePicture(context, "photo.png", "");
        // putDevicePicture wrote an empty file at this same cache path. It is overwritten with a
        // real 8 by 8 PNG so the decoder gets a valid image.
        try (FileOutputStream out = new FileOutputStream(new File(context.getCacheDir(), "photo.png"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class).setup().get();
        GridView gridView = grid.findViewById(R.id.gridview);
        // Asking the adapter for position 0 with no recycled view builds the cell directly,
        // without laying out the grid.
        View cell = gridView.getAdapter().getView(0, null, gridView);
        ImageView thumbnail = cell.findViewById(R.id.image);
        // The test waits for a drawable rather than checking at once, and fails if none appears
        // within waitFor's 10 s.
        TestSupport.waitFor(() -> thumbnail.getDrawable() != null);
    }
}
