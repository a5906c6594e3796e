package barcode;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;

import com.google.zxing.maxicode.decoder.Decoder;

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

import java.util.Map;

/**
 * This implementation can detect and decode a MaxiCode in an image.
 */
public final class MaxiCodeReader implements Reader {

  private static final ResultPoint[] NO_POINTS = new ResultPoint[0];
  private final Decoder decoder = new Decoder();

  @Override
  public Result decode(BinaryBitmap image) throws NotFoundException, ChecksumException, FormatException {
    return decode(image, null);
  }

  /**
   * Locates and decodes a MaxiCode in an image.
   *
   * @return a com.google.zxing.Result representing decoded MaxiCode data
   */
  @Override
  public Result decode(BinaryBitmap image, Map<DecodeHintType,?> hints)
      throws ChecksumException, FormatException, NotFoundException {

    // Note that MaxiCode reader effectively always assumes PURE_BARCODE mode
    // and can't detect it in an image
    if (hints == null || !hints.containsKey(DecodeHintType.PURE_BARCODE)) {
      // Only the presence of the PURE_BARCODE key is checked, not its value. Without the key no
      // decode is attempted.
      throw NotFoundException.getNotFoundInstance();
    }

    // getBlackMatrix() may itself throw NotFoundException before any sampling happens.
    BitMatrix bits = sampleGrid(image.getBlackMatrix());
    DecoderResult decoderResult = decoder.decode(bits, hints);
    // MaxiCodes have no points
    Result result = new Result(decoderResult.getText(),
                               decoderResult.getRawBytes(),
                               NO_POINTS,
                               BarcodeFormat.MAXICODE);

    // Error correction metadata is attached only when the decoder reports a level.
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
   */
  private static BitMatrix sampleGrid(BitMatrix image) throws NotFoundException {
    //We need to divide bitmatrix to 33 row/ 30 col rectangles and calculate center point of each rect
    //to sample final result matrix
    int[] enclosingRectangle = image.getEnclosingRectangle();
    // A null rectangle means no black pixels were found, so there is no code to sample.
    if (enclosingRectangle == null) {
      throw NotFoundException.getNotFoundInstance();
    }
    int left = enclosingRectangle[0];
    int top = enclosingRectangle[1];
    int width = enclosingRectangle[2];
    int height = enclosingRectangle[3];

    // The sampled grid is always 30 columns by 33 rows, whatever the image size.
    int matrixWidth = 30;
    int matrixHeight = 33;
    BitMatrix matrix = new BitMatrix(matrixWidth, matrixHeight);
    for(int row = 0; row < matrixHeight; row++) {
        // Samples the vertical centre of each row band. For height 330: row 0 gives 165/33 = 5,
        // and row 1 gives 495/33 = 15.
        int y = ((row * height) + (height / 2)) / matrixHeight + top;
        for(int col = 0; col < matrixWidth; col++) {
            // Odd rows are shifted right by half a module. For width 300: column 0 samples x = 5
            // on even rows and x = 10 on odd rows.
            int x = ((col * width + width / 2 + (row & 0x01) * width / 2) / matrixWidth) + left;
            if (image.get(x, y)) {
                matrix.set(col,row);
            }
        }
    }

    return matrix;
  }

}
