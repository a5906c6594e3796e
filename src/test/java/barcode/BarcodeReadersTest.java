/*
 * Renders barcode symbols into bitmaps and decodes them with the DataMatrix and MaxiCode readers.
 * render draws a BitMatrix inside a white border and in hex mode shifts odd rows by half a module;
 * the MaxiCode test builds its codewords by hand, adds Reed-Solomon check words with encode, and
 * places the bits using the decoder's own bit-position table read by reflection. A blank image
 * must throw NotFoundException from every reader call tried.
 */
package barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import app.barcode.DataMatrixReader;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonEncoder;
import com.google.zxing.datamatrix.DataMatrixWriter;
import java.lang.reflect.Field;
import java.util.Map;
import org.junit.Test;

public class BarcodeReadersTest {

  private static final Map<DecodeHintType, ?> PURE = Map.of(DecodeHintType.PURE_BARCODE, true);

  /** Draws modules s pixels wide inside a 2-module white border; hex shifts odd rows by s/2. */
  private static BinaryBitmap render(BitMatrix m, int s, boolean hex) {
    // Four extra modules cover the two-module border on each side; a 10 x 10 matrix at s = 4 gives
    // 56 x 56 pixels.
    int w = (m.getWidth() + 4) * s;
    int h = (m.getHeight() + 4) * s;
    int[] px = new int[w * h];
    for (int y = 0; y < h; y++) {
      for (int x = 0; x < w; x++) {
        // Maps the pixel back to a module row and column minus the border: with s = 4, pixel y = 9
        // gives row 9 / 4 - 2 = 0; in hex mode odd rows subtract s / 2 first, so their modules
        // start half a module to the right.
        int r = y / s - 2;
        int c = (x - (hex && (r & 1) == 1 ? s / 2 : 0)) / s - 2;
        // Pixels outside the matrix, including the whole border, stay white.
        boolean black = r >= 0 && r < m.getHeight() && c >= 0 && c < m.getWidth() && m.get(c, r);
        px[y * w + x] = black ? 0xFF000000 : 0xFFFFFFFF;
      }
    }
    if (hex) { // corner pixels pin the enclosing rectangle to the grid
      // The first pixel is the top-left one inside the border, the second the bottom-right one
      // inside it.
      px[2 * s * w + 2 * s] = 0xFF000000;
      px[(h - 2 * s - 1) * w + w - 2 * s - 1] = 0xFF000000;
    }
    return new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)));
  }

  @Test
  public void dataMatrixDecodesPureAndDetectedImages() throws Exception {
    // Sizes of 0 leave the matrix at one cell per module.
    BitMatrix code = new DataMatrixWriter().encode("Hello 123", BarcodeFormat.DATA_MATRIX, 0, 0);
    DataMatrixReader reader = new DataMatrixReader();
    // With the pure hint the reader returns no result points; without it, detection finds the
    // symbol and returns four points.
    Result pure = reader.decode(render(code, 4, false), PURE);
    assertEquals("Hello 123", pure.getText());
    assertEquals(BarcodeFormat.DATA_MATRIX, pure.getBarcodeFormat());
    assertEquals(0, pure.getResultPoints().length);
    Result detected = reader.decode(render(code, 4, false));
    assertEquals("Hello 123", detected.getText());
    assertEquals(4, detected.getResultPoints().length);
  }

  @Test
  public void maxiCodeDecodesPureImageWithEcLevel() throws Exception {
    // 144 codewords in all; data fills positions 1 to 103, and encode then writes check words over
    // some of them.
    byte[] cw = new byte[144];
    int[] text = {8, 5, 12, 12, 15}; // "HELLO" in code set A
    cw[0] = 4; // mode 4
    for (int i = 1; i < 104; i++) {
      cw[i] = (byte) (i <= 5 ? text[i - 1] : 33); // then pad; 10..19 are overwritten with EC
    }
    // Primary block: codewords 0 to 9 get 10 check words at 10 to 19.
    encode(cw, 0, 1, 10, 10);
    // The secondary data is split by parity: even positions from 20 hold 42 data words (20 to 102)
    // then 20 check words (104 to 142); the next call does the same on odd positions, 21 to 143.
    encode(cw, 20, 2, 42, 20);
    encode(cw, 21, 2, 42, 20);
    // BITNR gives each grid cell a bit number, read here by reflection with access forced on;
    // negative values mark cells that take no bit.
    Field f = Class.forName("com.google.zxing.maxicode.decoder.BitMatrixParser").getDeclaredField("BITNR");
    f.setAccessible(true);
    int[][] bitnr = (int[][]) f.get(null);
    BitMatrix grid = new BitMatrix(30, 33);
    for (int y = 0; y < 33; y++) {
      for (int x = 0; x < 30; x++) {
        int bit = bitnr[y][x];
        // Bit n lives in codeword n / 6, most significant bit first: bit 7 is bit 4 of codeword 1,
        // tested with mask 1 << 4.
        if (bit >= 0 && (cw[bit / 6] & (1 << (5 - bit % 6))) != 0) {
          grid.set(x, y);
        }
      }
    }
    // At 10 pixels per module the hex rendering shifts odd rows by 5 pixels.
    Result result = new MaxiCodeReader().decode(render(grid, 10, true), PURE);
    assertEquals("HELLO", result.getText());
    assertEquals(BarcodeFormat.MAXICODE, result.getBarcodeFormat());
    // The reader reports mode 4 as the error correction level.
    assertEquals("4", result.getResultMetadata().get(ResultMetadataType.ERROR_CORRECTION_LEVEL));
  }

  /** Writes the EC codewords of the block at start, start + step, ... */
  private static void encode(byte[] cw, int start, int step, int data, int ec) {
    // block holds the data words followed by ec zeros; the encoder fills that tail with check
    // words computed over the data.
    int[] block = new int[data + ec];
    for (int i = 0; i < data; i++) {
      // Bytes are signed, but every codeword here is below 64, so the widening to int keeps its
      // value.
      block[i] = cw[start + i * step];
    }
    new ReedSolomonEncoder(GenericGF.MAXICODE_FIELD_64).encode(block, ec);
    for (int i = data; i < block.length; i++) {
      cw[start + i * step] = (byte) block[i];
    }
  }

  @Test
  public void noSymbolIsNotFound() {
    // A 20 x 20 all-white matrix renders as an empty 96 x 96 image.
    BinaryBitmap blank = render(new BitMatrix(20, 20), 4, false);
    assertThrows(NotFoundException.class, () -> new DataMatrixReader().decode(blank, PURE));
    assertThrows(NotFoundException.class, () -> new DataMatrixReader().decode(blank));
    assertThrows(NotFoundException.class, () -> new MaxiCodeReader().decode(blank, PURE));
    // MaxiCode is read only from pure images: without the hint nothing is tried
    assertThrows(NotFoundException.class, () -> new MaxiCodeReader().decode(blank));
  }
}
