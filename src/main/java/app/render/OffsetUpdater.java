/*
 * Easing step that moves the renderer's current offset toward its target offset, and asks the
 * listener for a redraw only while the offset is still moving.
 */
package app.render;

public class OffsetUpdater implements Runnable {
    public final TextureRenderer renderer;

    public OffsetUpdater(TextureRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void run() {
        boolean needsRedraw = false;

        // Within 0.0001 on both axes the offset counts as arrived, so no step is taken and no
        // redraw is requested for an idle view.
        if (Math.abs(TextureRenderer.getCurrentX(renderer) - TextureRenderer.getTargetX(renderer)) > 0.0001
                || Math.abs(TextureRenderer.getCurrentY(renderer) - TextureRenderer.getTargetY(renderer)) > 0.0001) {
            needsRedraw = true;
            // move both axes a fraction of the way toward the target
            float stepX = (TextureRenderer.getTargetX(renderer) - TextureRenderer.getCurrentX(renderer)) / TextureRenderer.getSpeed(renderer);
            float stepY = (TextureRenderer.getTargetY(renderer) - TextureRenderer.getCurrentY(renderer)) / TextureRenderer.getSpeed(renderer);
            // Each step covers 1/speed of the remaining gap. With speed 3 and a gap of 0.3, this
            // step moves 0.1 and leaves 0.2, and the next moves about 0.067, so the motion slows
            // near the target.
            TextureRenderer.setCurrentX(renderer, TextureRenderer.getCurrentX(renderer) + stepX);
            TextureRenderer.setCurrentY(renderer, TextureRenderer.getCurrentY(renderer) + stepY);
        }

        if (needsRedraw) {
            TextureRenderer.getListener(renderer).requestRedraw();
        }
    }
}
