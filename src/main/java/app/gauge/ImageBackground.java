/*
 * Draws an image as a Spacing background, scaled by one of three fit modes. The image comes from a
 * supplier: it is fetched at construction, or, with lazyInit, on the first createNode. Each
 * createNode wraps the cached image in a new ImageRenderer sized to the given bounds. release
 * closes the image and drops it, so the next createNode fetches a fresh one from the supplier.
 */
package app.gauge;

import java.util.function.Supplier;

import geom.Bounds;
import graphics.Colors;
import graphics.Layout;
import graphics.Renderer;
import scene.ImageNode;
import scene.Node;
import style.Spacing;

public class ImageBackground extends Spacing {

    public static enum FitMode {
        EXPAND, FIT, STRETCH
    }

    private static class ImageRenderer extends ImageNode {

        private final FitMode fitMode;

        private ImageRenderer(Layout img, FitMode fitMode) {
            super(img);
            this.fitMode = fitMode;
        }

        /**
         * Fills the whole area and crops the source, centered. For a 200x100 area and a 100x100
         * image, ratioW 2 beats ratioH 1, so newH = 50 and crpY = 25. Source rows 25–75 are
         * stretched over the full area.
         */
        private void drawExpanded(Renderer g2d, Layout img) {
            float renderW = getWidth();
            float renderH = getHeight();
            float imgW = img.getWidth();
            float imgH = img.getHeight();
            float ratioW = renderW / imgW;
            float ratioH = renderH / imgH;
            float newW, newH, crpX, crpY;
            crpX = crpY = 0;
            if (ratioW > ratioH) {
                newH = renderH / ratioW;
                newW = imgW;
                crpY = (imgH - newH) / 2;
            } else {
                newW = renderW / ratioH;
                newH = imgH;
                crpX = (imgW - newW) / 2;
            }
            g2d.drawImage(img, 0, 0, renderW, renderH, crpX, crpY, newW, newH);
        }

        /**
         * Shows the whole image without distortion, centered on black bars. For a 200x100 area and
         * a 100x100 image, newH = 100, newW = 100 and trgX = 50, so black bars 50 wide appear on
         * each side.
         */
        private void drawFit(Renderer g2d, Layout img) {
            float renderW = getWidth();
            float renderH = getHeight();
            float imgW = img.getWidth();
            float imgH = img.getHeight();
            float ratioW = renderW / imgW;
            float ratioH = renderH / imgH;
            float newW, newH, trgX, trgY;
            trgX = trgY = 0;
            if (ratioW > ratioH) {
                newH = renderH;
                newW = imgW * ratioH;
                trgX = (renderW - newW) / 2;
            } else {
                newW = renderW;
                newH = imgH * ratioW;
                trgY = (renderH - newH) / 2;
            }
            g2d.setColor(Colors.BLACK).fillRect(0, 0, renderW, renderH).drawImage(img, trgX, trgY, newW, newH, 0, 0, imgW, imgH);
        }

        private void drawStretch(Renderer g2d, Layout img) {
            // Maps the whole source onto the whole area and ignores the aspect ratio.
            g2d.drawImage(img, 0, 0, getWidth(), getHeight(), 0, 0, img.getWidth(), img.getHeight());
        }

        @Override
        protected void paint(Renderer g2d) {
            Layout img = getImage();
            // Without an image nothing is painted, not even the black fill.
            if (img != null)
                switch (fitMode) {
                case EXPAND:
                    drawExpanded(g2d, img);
                    break;
                case FIT:
                    drawFit(g2d, img);
                    break;
                case STRETCH:
                    drawStretch(g2d, img);
                    break;
                }
        }
    }

    private final FitMode fitMode;

    private final Supplier<Layout> imageSupplier;

    private Layout image;

    public ImageBackground(Supplier<Layout> img, FitMode fitMode, boolean lazyInit) {
        this.fitMode = fitMode;
        this.imageSupplier = img;
        // Without lazyInit the supplier runs immediately, in the constructor.
        if (!lazyInit)
            this.image = img.get();
    }

    public ImageBackground(Supplier<Layout> img, FitMode fitMode) {
        this(img, fitMode, false);
    }

    @Override
    protected Node createNode(Bounds specs) {
        if (image == null)
            image = imageSupplier.get();
        return new ImageRenderer(image, fitMode).layout(specs);
    }

    public void release() {
        // The image is closed only if it is still open. The field is cleared either way, so the
        // supplier is called again on the next createNode.
        if (image != null && image.isOpen()) {
            image.close();
        }
        image = null;
    }
}
