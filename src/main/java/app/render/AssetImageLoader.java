/*
 * Loads text, typefaces and bitmaps from the Android asset store for the ResourceLoader base. Each
 * read goes through openStream, which prepends the prefix, normalizes the path and opens it with
 * the StreamOpener; by default the StreamOpener reads from the AssetManager. Image decoding tries
 * each candidate path the current ImageFormat yields. Before each decode it builds BitmapFactory
 * options from the host's settings and lets a DecodeListener adjust them.
 */
package app.render;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;

import decode.DecodeResult;
import decode.ImageFormat;
import graphics.ResourceLoader;

import lombok.SneakyThrows;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetImageLoader extends ResourceLoader {
  /**
   * BitmapFactory options that also carry the format of the candidate being decoded, so the
   * decoded frame can report its source format.
   */
  public class DecodeOptions extends BitmapFactory.Options {
    public ImageFormat source;
  }

  public AssetImageLoader(ImageInputSource source) {
    super(source.getPlatform());
    // While this is null, resolveSource falls back to the image format in the host's settings.
    this.sourceOverride = null;
    // The default listener leaves the options unchanged.
    this.decodeListener = new DecodeListener() {
      @Override
      public void onDecodeOptions(String str, DecodeOptions options) {
      }
    };
    this.host = source;
    this.assets = this.host.context.getResources().getAssets();
    this.opener = new StreamOpener() {
      @Override
      public InputStream open(String fileStr) throws IOException {
        // Mode 2 is AssetManager.ACCESS_STREAMING.
        return AssetImageLoader.this.assets.open(fileStr, 2);
      }
    };
  }

  @Override
  protected DecodeResult createImage(boolean z, int n, int m, String str) {
    return new RawImageSource(this.host, z, n, m, str);
  }

  @Override
  public String readText(String file) throws IOException {
    InputStream configFile = openStream(file);
    try {
      StringBuilder builder = new StringBuilder(1000);
      // Reads in 1024-character chunks with the platform default charset until read returns -1; an
      // empty file gives an empty string.
      BufferedReader reader = new BufferedReader(new InputStreamReader(configFile));
      char[] buffer = new char[1024];
      while (true) {
        int read = reader.read(buffer);
        if (read != -1) {
          builder.append(String.valueOf(buffer, 0, read));
        } else {
          reader.close();
          return builder.toString();
        }
      }
    } finally {
      // Closing the raw stream here also covers the case where reading throws before the reader is
      // closed.
      configFile.close();
    }
  }

  @Override
  @SneakyThrows
  protected DecodeResult.DecodedFrame decodeImage(String str) {
    Exception error = null;
    // a missing file moves on to the next candidate, any other failure stops the search
    for (ImageFormat.Candidate candidate : resolveSource().candidates(str)) {
      try {
        InputStream open = openStream(candidate.path);
        try {
          DecodeOptions decodeOptions = createOptions(str, true, candidate.format);
          Bitmap decodeStream = BitmapFactory.decodeStream(open, null, decodeOptions);
          // Width and height come from the decoded bitmap. If decodeStream returns null for data
          // it can't decode, the dereference throws, is caught as a general failure and ends the
          // search.
          return new DecodeResult.DecodedFrame(decodeOptions.source, decodeStream, decodeStream.getWidth(), decodeStream.getHeight());
        } finally {
          open.close();
        }
      } catch (FileNotFoundException e) {
        error = e;
        continue;
      } catch (Exception e) {
        error = e;
      }
      break;
    }
    // With no candidates the error stays null and a FileNotFoundException naming str is thrown.
    // Otherwise the last error is rethrown, and SneakyThrows lets checked exceptions pass without
    // a throws clause.
    this.host.logError("Could not load image: " + this.prefix + str, error);
    throw error == null ? new FileNotFoundException(str) : error;
  }

  protected ImageFormat resolveSource() {
    ImageFormat imageFormat = this.sourceOverride;
    return imageFormat == null ? this.host.getSettings().getImageFormat() : imageFormat;
  }

  protected DecodeOptions createOptions(String str, boolean purgeable, ImageFormat imageFormat) {
    DecodeOptions decodeOptions = new DecodeOptions();
    // Decodes at the file's own pixel size in the configured bitmap format. The listener runs
    // last, so it can override any of these settings.
    decodeOptions.inScaled = false;
    decodeOptions.inDither = true;
    decodeOptions.inPreferredConfig = this.host.getSettings().bitmapConfig;
    decodeOptions.inPurgeable = purgeable;
    decodeOptions.inInputShareable = true;
    decodeOptions.source = imageFormat;
    this.decodeListener.onDecodeOptions(str, decodeOptions);
    return decodeOptions;
  }

  @Override
  public InputStream openAsset(String path) {
    return openStream(path);
  }

  public Typeface loadTypeface(String str) {
    // Uses the same prefix and normalization as openStream, so typefaces and streams resolve paths
    // alike.
    return Typeface.createFromAsset(this.assets, ResourceLoader.normalizePath(this.prefix + str));
  }

  @SneakyThrows
  InputStream openStream(String name) {
    String srcName = this.prefix + name;
    String path = ResourceLoader.normalizePath(srcName);
    InputStream open = this.opener.open(path);
    // A replacement opener may return null, which becomes a FileNotFoundException naming the
    // normalized path.
    if (open != null) {
      return open;
    }
    throw new FileNotFoundException("Missing resource: " + path);
  }

  public interface DecodeListener {
    void onDecodeOptions(String str, DecodeOptions options);
  }

  public interface StreamOpener {
    InputStream open(String fileStr) throws IOException;
  }

  private final AssetManager assets;
  private DecodeListener decodeListener;
  private final ImageInputSource host;
  private StreamOpener opener;
  /**
   * Prepended to every asset path; empty by default.
   */
  private String prefix = "";
  private ImageFormat sourceOverride;
}
