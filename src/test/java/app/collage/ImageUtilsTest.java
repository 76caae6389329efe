/*
 * Checks the public ImageUtils helpers that the editor depends on. These are square cropping,
 * exact scaling, mapping a gradient index to a GradientDrawable orientation, and parsing a saved
 * template JSON into a CollageProject. For the parser, the test shows which input gets dropped and
 * which defaults fill in the sections the JSON leaves out.
 */
package app.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;

import app.model.CollageProject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of ImageUtils' public helpers that the editor rests on. */
@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {

    @Test
    public void cropsTheCentredSquareAndScalesToExactSize() {
        Bitmap wide = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // For a 400 by 300 bitmap the square is cut to the shorter side, giving 300 by 300.
        Bitmap square = ImageUtils.cropToSquare(wide);
        assertEquals(300, square.getWidth());
        assertEquals(300, square.getHeight());
        // Scaling does not keep the aspect ratio: the 4:3 source comes out exactly 100 by 100.
        Bitmap scaled = ImageUtils.scaleBitmap(wide, 100, 100);
        assertEquals(100, scaled.getWidth());
        assertEquals(100, scaled.getHeight());
    }

    @Test
    public void unknownGradientIndexFallsBackToTopBottom() {
        // Index 7 still maps to an orientation of its own, BR_TL. Index 8 is past the handled
        // indexes and falls back to TOP_BOTTOM instead of failing.
        assertEquals(GradientDrawable.Orientation.BR_TL, ImageUtils.gradientOrientation(7));
        assertEquals(GradientDrawable.Orientation.TOP_BOTTOM, ImageUtils.gradientOrientation(8));
    }

    @Test
    public void parsingDropsAnIncompleteItemAndDefaultsMissingOverlays() {
        // The single view carries only a type, so the parser drops it as incomplete. The template
        // section has no gradient colours, and the JSON has no shape or border section at all.
        String json = "{\"views\":[{\"type\":0}],\"templates\":{\"templateIndex\":2,\"templatetype\":1,"
                + "\"templateColor\":0,\"overlayOpacity\":40,\"overlayColor\":0,\"blur\":false,\"bitmap\":\"\"}}";
        CollageProject project = ImageUtils.parseTemplateJson(RuntimeEnvironment.getApplication(), json, 2f);
        assertEquals(0, project.getItems().size());
        assertEquals(2, project.getTemplate().getTemplateIndex());
        assertEquals(40, project.getTemplate().getOverlayOpacity());
        // Missing gradient colours parse to an empty string, not null.
        assertEquals("", project.getTemplate().getGradientColors());
        // A missing shape section gives a disabled shape with the first shape name and a padding
        // of 120. A missing border section gives the first border name.
        assertFalse(project.getShape().isEnabled());
        assertEquals(AppConfig.shapeNames[0], project.getShape().getName());
        assertEquals(120, project.getShape().getPadding());
        assertEquals(AppConfig.borderNames[0], project.getBorder().getName());
    }
}
