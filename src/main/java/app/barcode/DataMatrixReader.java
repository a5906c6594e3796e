package app.barcode;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.DetectorResult;

import com.google.zxing.datamatrix.decoder.Decoder;

import com.google.zxing.datamatrix.detector.Detector;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;

import java.util.List;
import java.util.Map;

/**
 * Reads a Data Matrix code either by sampling a pure, unrotated image directly or by running the
 * full detector first.
 */
public final class DataMatrixReader implements Reader {

  /**
   * Shared empty array, because pure-mode results have no corner points to report.
   */
  private static final ResultPoint[] NO_POINTS = new ResultPoint[0];

  private final Decoder decoder = new Decoder();

  @Override
  public Result decode(BinaryBitmap image)
      throws NotFoundException, ChecksumException, FormatException {
    return decode(image, null);
  }

  /**
   * Locates and decodes a Data Matrix code in an image.
   *
   * @return the decoded result
   * @throws NotFoundException if a Data Matrix code cannot be found
   * @throws FormatException if a Data Matrix code cannot be decoded
   * @throws ChecksumException if error correction fails
   */
  @Override
  public Result decode(BinaryBitmap image, Map<DecodeHintType,?> hints)
      throws NotFoundException, ChecksumException, FormatException {
    DecoderResult decoderResult;
    ResultPoint[] points;
    // Only the presence of PURE_BARCODE is checked, not its value, so even a false value selects
    // the fast path.
    if (hints != null && hints.containsKey(DecodeHintType.PURE_BARCODE)) {
      BitMatrix bits = extractMatrix(image.getBlackMatrix());
      decoderResult = decoder.decode(bits);
      points = NO_POINTS;
    } else {
      DetectorResult detectorResult = new Detector(image.getBlackMatrix()).detect();
      decoderResult = decoder.decode(detectorResult.getBits());
      points = detectorResult.getPoints();
    }
    // Raw bytes and points go into the Result as they come. Byte segments and EC level are added
    // below only when the decoder supplied them.
    Result result = new Result(decoderResult.getText(),
                                    decoderResult.getRawBytes(), 
                                    points,
                                    BarcodeFormat.DATA_MATRIX);
    List<byte[]> byteSegments = decoderResult.getByteSegments();
    if (byteSegments != null) {
      result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
    }
    String ecLevel = decoderResult.getECLevel();
    if (ecLevel != null) {
      result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
    }
    return result;
  }

  @Override
  public void reset() {
    // do nothing
  }

  /**
   * This method detects a code in a "pure" image -- that is, pure monochrome image
   * which contains only an unrotated, unskewed, image of a code, with some white border
   * around it. This is a specialized method that works exceptionally fast in this special
   * case.
   *
   * @see DecodeHintType#PURE_BARCODE
   */
  private static BitMatrix extractMatrix(BitMatrix image) throws NotFoundException {
    // Now need to determine module size in pixels
    int[] top    = image.getTopLeftOnBit();
    int[] bottom = image.getBottomRightOnBit();
    // If either corner is missing, no black pixel bounds a code, and this is reported as not
    // found.
    if (top == null || bottom == null) {
      throw NotFoundException.getNotFoundInstance();
    }
    int moduleSize = detectModuleSize(top, image);
    int left      = top[0];
    int right     = bottom[0];
    int top_y     = top[1];
    int bottom_y  = bottom[1];
    
    // Example: left 10, right 49 and module 4 give (49 - 10 + 1) / 4 = 10 modules. Any partial
    // module left over is dropped by the integer division.
    int matrixWidth  = (right - left + 1) / moduleSize;
    int matrixHeight = (bottom_y - top_y + 1) / moduleSize;
    // A span narrower than one module divides to 0 and is rejected here, before a zero-sized
    // matrix would be built.
    if (matrixWidth <= 0 || matrixHeight <= 0) {
      throw NotFoundException.getNotFoundInstance();
    }

      // Push in the "border" by half the module width so that we start
      // sampling in the middle of the module. Just in case the image is a
      // little off, this will help recover.
    int nudge = moduleSize / 2;
    // Example: module 4 gives a nudge of 2, so with left 10 the first sample is at pixel 12. With
    // module 1 the nudge is 0.
    top_y += nudge;
    left += nudge;

      // Now just read off the bits
    BitMatrix bits = new BitMatrix(matrixWidth, matrixHeight);
    for (int y = 0; y < matrixHeight; y++) {
      int iOffset  = top_y + y * moduleSize;
      for (int x = 0; x < matrixWidth; x++) {
        // Only one pixel per module is read, at that module's nudged position.
        if (image.get(left + x * moduleSize, iOffset)) {
          bits.set(x, y);
        }
      }
    }
    return bits;
  }

  /**
   * Takes the length of the black run rightward from the top-left black pixel as one module. This
   * assumes the code's corner module is black.
   */
  private static int detectModuleSize(int[] top, BitMatrix image) throws NotFoundException {
    int width   = image.getWidth();
    int x       = top[0];
    int y       = top[1];
    // Walk along the first black run; its length is one module
    for (; x < width && image.get(x, y); x++) {
    }
    // If the run reaches the right edge, it has no end, so no size can be measured.
    if (x == width) {
      throw NotFoundException.getNotFoundInstance();
    }
    int moduleSize = x - top[0];
    // A zero size would make extractMatrix divide by zero.
    if (moduleSize == 0) {
      throw NotFoundException.getNotFoundInstance();
    }
    return moduleSize;
  }

}
