package launcher;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jalrerio.cloudapp.android.link.CameraPreview;

import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.Proxy;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's back camera under Robolectric, whose camera shadow is the device: frames made from
 * images reach the app's preview callback as the camera would send them (NV21, preview size).
 */
public final class CameraHost {
    /** Adds a back camera whose sensor is turned 90 degrees, as on most phones. */
    public static void install() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
    }

    /** A QR code image of the text, as a code printed on a device. */
    public static BufferedImage qr(String text) throws WriterException {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) image.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
        }
        return image;
    }

    /** Hands the activity's camera preview one frame showing the image; gives it its surface first. */
    public static void frame(Activity activity, BufferedImage image) {
        CameraPreview preview = find(activity.getWindow().getDecorView());
        if (preview == null) throw new IllegalStateException("no camera preview on screen");
        Camera camera = ReflectionHelpers.getField(preview, "camera");
        if (!shadowOf(camera).isPreviewing()) showSurface((SurfaceView) preview.getChildAt(0));
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(nv21(image, size.width, size.height));
    }

    /** What the window system does once the view is laid out: the surface is created and sized. */
    private static void showSurface(SurfaceView view) {
        ShadowSurfaceView.FakeSurfaceHolder fake = ((ShadowSurfaceView) shadowOf(view)).getFakeSurfaceHolder();
        Surface surface = ReflectionHelpers.callConstructor(Surface.class);
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class<?>[] { SurfaceHolder.class },
                (p, m, a) -> m.getName().equals("getSurface") ? surface : m.invoke(fake, a));
        for (SurfaceHolder.Callback callback : fake.getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, android.graphics.PixelFormat.OPAQUE, view.getWidth(), view.getHeight());
        }
    }

    /** The image fitted, centred on white, into a width x height NV21 frame (Y plane, then V/U pairs). */
    static byte[] nv21(BufferedImage image, int width, int height) {
        BufferedImage frame = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = frame.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        double scale = Math.min((double) width / image.getWidth(), (double) height / image.getHeight());
        int w = (int) (image.getWidth() * scale), h = (int) (image.getHeight() * scale);
        g.drawImage(image, (width - w) / 2, (height - h) / 2, w, h, null);
        g.dispose();
        byte[] out = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int rgb = frame.getRGB(x, y), r = (rgb >> 16) & 0xff, gr = (rgb >> 8) & 0xff, b = rgb & 0xff;
                out[y * width + x] = (byte) (((66 * r + 129 * gr + 25 * b + 128) >> 8) + 16);
                if ((x & 1) == 0 && (y & 1) == 0) {
                    int i = width * height + (y / 2) * width + x;
                    out[i] = (byte) (((112 * r - 94 * gr - 18 * b + 128) >> 8) + 128);
                    out[i + 1] = (byte) (((-38 * r - 74 * gr + 112 * b + 128) >> 8) + 128);
                }
            }
        }
        return out;
    }

    private static CameraPreview find(View view) {
        if (view instanceof CameraPreview) return (CameraPreview) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CameraPreview found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
