/*
 * Corrects a received codeword in place by Reed–Solomon decoding over GaloisField.DEFAULT and
 * returns how many symbols it changed. decode computes twoS syndromes and returns 0 at once when
 * all of them are zero. Otherwise runEuclidean derives the error locator sigma and the evaluator
 * omega from x^twoS and the syndrome polynomial. findErrorLocations finds the roots of sigma by
 * trying every nonzero field element, and evaluateErrorMagnitudes applies Forney's formula. decode
 * then subtracts each magnitude at its position. Inconsistent results raise ChecksumException; one
 * raised in the final loop leaves earlier corrections already written to received.
 */
package reedsolomon;

import com.google.zxing.ChecksumException;

public final class ReedSolomonDecoder {

    private final GaloisField field = GaloisField.DEFAULT;

    /**
     * received is ordered highest degree first, the same as GaloisPolynomial, and twoS is the
     * number of syndromes to check.
     */
    public int decode(int[] received, int twoS, int[] eraseLocations) throws ChecksumException {
        GaloisPolynomial poly = new GaloisPolynomial(field, received);
        int[] syndromeCoeffs = new int[twoS];
        boolean error = false;
        int i = twoS;
        while (i > 0) {
            int eval = poly.evaluateAt(field.exp(i));
            // Stored in reverse: with twoS = 4, index 0 holds the value at exp(4) and index 3 the
            // value at exp(1), so the syndrome for exp(i) becomes the coefficient of x^(i-1).
            syndromeCoeffs[twoS - i] = eval;
            if (eval != 0) {
                error = true;
            }
            i--;
        }
        if (!error) {
            return 0;
        }
        GaloisPolynomial knownErrors = field.getOne();
        if (eraseLocations != null) {
            for (int loc : eraseLocations) {
                int inverseLoc = field.exp(received.length - 1 - loc);
                int[] term = new int[]{field.subtract(0, inverseLoc), 1};
                GaloisPolynomial newTerm = new GaloisPolynomial(field, term);
                knownErrors = knownErrors.multiply(newTerm);
            }
        }
        GaloisPolynomial syndromePoly = new GaloisPolynomial(field, syndromeCoeffs);
        // x^twoS, the modulus for the key equation.
        GaloisPolynomial omegaNumer = field.buildMonomial(twoS, 1);
        GaloisPolynomial[] sigmaAndOmega = runEuclidean(omegaNumer, syndromePoly, twoS);
        GaloisPolynomial sigma = sigmaAndOmega[0];
        GaloisPolynomial omega = sigmaAndOmega[1];
        int[] errorLocations = findErrorLocations(sigma);
        int[] errorMagnitudes = evaluateErrorMagnitudes(omega, sigma, errorLocations);
        int j = 0;
        while (j < errorLocations.length) {
            // A location exp(k) refers to the symbol k places from the end. With 10 symbols,
            // exp(2) gives index 7, and a log beyond the array means no such symbol exists.
            int logLocation = field.log(errorLocations[j]);
            int position = received.length - 1 - logLocation;
            if (position < 0) {
                throw ChecksumException.getChecksumInstance();
            }
            // Field subtraction of the magnitude removes the error from that symbol.
            received[position] = field.subtract(received[position], errorMagnitudes[j]);
            j++;
        }
        return errorLocations.length;
    }

    /**
     * Extended Euclidean algorithm that keeps only the t coefficients. It starts with the
     * higher-degree input as the first remainder and runs until the current remainder's degree
     * drops below mutableTerm/2. It returns t and that remainder, each scaled so that t has a
     * constant term of 1.
     */
    private GaloisPolynomial[] runEuclidean(GaloisPolynomial denom, GaloisPolynomial numer, int mutableTerm) throws ChecksumException {
        GaloisPolynomial tempPoly;
        GaloisPolynomial tempPolyB;
        GaloisPolynomial rLast;
        GaloisPolynomial rCurrent;
        GaloisPolynomial tLast;
        GaloisPolynomial tCurrent;
        if (denom.getDegree() < numer.getDegree()) {
            tempPoly = numer;
            tempPolyB = denom;
        } else {
            tempPoly = denom;
            tempPolyB = numer;
        }
        rLast = tempPoly;
        rCurrent = tempPolyB;
        tLast = field.getZero();
        tCurrent = field.getOne();
        while (rCurrent.getDegree() >= mutableTerm / 2) {
            GaloisPolynomial rLastLast = rLast;
            GaloisPolynomial tLastLast;
            rLast = rCurrent;
            tLastLast = tLast;
            tLast = tCurrent;
            // The older remainder becomes the dividend, and the inner loop divides it by rLast.
            rCurrent = rLastLast;
            // A zero divisor means the syndromes allow no locator.
            if (rLast.isZero()) {
                throw ChecksumException.getChecksumInstance();
            }
            GaloisPolynomial q = field.getZero();
            int denomLeadingCoeff = rLast.getCoefficient(rLast.getDegree());
            int denomLeadingInverse = field.inverse(denomLeadingCoeff);
            // Long division: each pass cancels the leading term of rCurrent and adds that monomial
            // to the quotient q, until the remainder's degree is below the divisor's.
            while (rCurrent.getDegree() >= rLast.getDegree() && !rCurrent.isZero()) {
                int degreeDiff = rCurrent.getDegree() - rLast.getDegree();
                int scale = field.multiply(rCurrent.getCoefficient(rCurrent.getDegree()), denomLeadingInverse);
                q = q.add(field.buildMonomial(degreeDiff, scale));
                rCurrent = rCurrent.subtract(rLast.multiplyByMonomial(degreeDiff, scale));
            }
            // t_i = -(q·t_(i-1) - t_(i-2)), the Bézout coefficient that pairs with the new
            // remainder.
            tCurrent = q.multiply(tLast).subtract(tLastLast).negate();
        }
        int sigmaTildeAtZero = tCurrent.getCoefficient(0);
        // The locator is normalized by its constant term, so a zero there cannot be scaled to 1.
        if (sigmaTildeAtZero == 0) {
            throw ChecksumException.getChecksumInstance();
        }
        int inverse = field.inverse(sigmaTildeAtZero);
        return new GaloisPolynomial[]{tCurrent.multiplyByScalar(inverse), rCurrent.multiplyByScalar(inverse)};
    }

    /**
     * Tries every nonzero field element as a root, and each root i yields location inverse(i).
     * Throws when the number of roots found differs from the locator degree, or when the locator
     * has degree 0: the syndromes are nonzero here, so there are errors it cannot place.
     */
    private int[] findErrorLocations(GaloisPolynomial errorLocator) throws ChecksumException {

        int grade = errorLocator.getDegree();
        int[] result = new int[grade];
        int e = 0;
        // Scans the field elements 1 to size-1 and stops early once grade roots are found.
        for (int i = 1; i < field.getSize() && e < grade; i++) {
            if (errorLocator.evaluateAt(i) == 0) {
                result[e++] = field.inverse(i);
            }
        }
        if (e != grade || grade == 0) {
            throw ChecksumException.getChecksumInstance();
        }
        return result;
    }

    private int[] evaluateErrorMagnitudes(GaloisPolynomial errorEvaluator, GaloisPolynomial errorLocator, int[] errorLocations) {

        int errorLocatorDegree = errorLocator.getDegree();
        int[] formalDerivativeCoefficients = new int[errorLocatorDegree];
        // Formal derivative: sigma's degree-i coefficient times i becomes the coefficient of
        // x^(i-1), written highest degree first, so i = degree lands at index 0.
        for (int i = 1; i <= errorLocatorDegree; i++) {
            int coeff = errorLocator.getCoefficient(i);
            int prod = field.multiply(i, coeff);
            formalDerivativeCoefficients[errorLocatorDegree - i] = prod;
        }
        GaloisPolynomial formalDerivative = new GaloisPolynomial(field, formalDerivativeCoefficients);
        int[] result = new int[errorLocations.length];
        for (int i = 0; i < result.length; i++) {
            // Inverting the location recovers the root of sigma that produced it.
            int xi = field.inverse(errorLocations[i]);
            // The magnitude is -omega(xi) times the inverse of sigma'(xi).
            int sigmaDerivativeAtInverse = field.subtract(0, errorEvaluator.evaluateAt(xi));
            int formalDerivAtXi = field.inverse(formalDerivative.evaluateAt(xi));
            int mag = field.multiply(sigmaDerivativeAtInverse, formalDerivAtXi);
            result[i] = mag;
        }
        return result;
    }
}
