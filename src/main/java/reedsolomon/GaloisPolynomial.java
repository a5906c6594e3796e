/*
 * Immutable polynomial over a GaloisField, with coefficients stored from the highest degree down.
 * The constructor strips leading zeros, so the first coefficient is nonzero unless the polynomial
 * is zero, which is stored as {0}. isZero, getDegree and the arithmetic all rely on that form.
 * Each operation combines coefficients through the field's add, subtract and multiply, and builds
 * a new normalized polynomial. Some shortcuts instead return an operand itself or the field's zero
 * polynomial. ReedSolomonDecoder builds its syndrome, locator and evaluator polynomials from this
 * class.
 */
package reedsolomon;

final class GaloisPolynomial {

    private final int[] coefficients;
    private final GaloisField field;

    /**
     * {0, 0, 3, 5} becomes {3, 5} with degree 1, and an all-zero array becomes {0}. An empty array
     * is rejected. When nothing is stripped, the caller's array is kept rather than copied, so
     * later writes to it change this polynomial.
     */
    GaloisPolynomial(GaloisField field, int[] coefficients) {
        if (coefficients.length == 0) {
            throw new IllegalArgumentException();
        }
        this.field = field;
        int coefficientsLength = coefficients.length;
        if (coefficientsLength > 1 && coefficients[0] == 0) {
            int firstNonZero = 1;
            while (firstNonZero < coefficientsLength && coefficients[firstNonZero] == 0) {
                firstNonZero++;
            }
            if (firstNonZero == coefficientsLength) {
                this.coefficients = new int[]{0};
            } else {
                this.coefficients = new int[coefficientsLength - firstNonZero];
                System.arraycopy(coefficients, firstNonZero, this.coefficients, 0, this.coefficients.length);
            }
        } else {
            this.coefficients = coefficients;
        }
    }

    /**
     * The zero polynomial {0} reports degree 0.
     */
    int getDegree() {
        return coefficients.length - 1;
    }

    boolean isZero() {
        // Valid only because the constructor leaves a nonzero leading coefficient on every nonzero
        // polynomial.
        return coefficients[0] == 0;
    }

    int getCoefficient(int degree) {
        // Counts from the end: for {3, 5}, degree 0 gives 5 and degree 1 gives 3. A degree above
        // getDegree throws ArrayIndexOutOfBoundsException.
        return coefficients[coefficients.length - 1 - degree];
    }

    int evaluateAt(int a) {
        // At 0 only the constant term survives.
        if (a == 0) {
            return getCoefficient(0);
        }
        if (a == 1) {
            // At 1 every power is 1, so the result is the field sum of all coefficients.
            int result = 0;
            for (int coefficient : coefficients) {
                result = field.add(result, coefficient);
            }
            return result;
        }
        // Horner's rule from the highest coefficient down: {3, 5, 7} at a becomes (3·a + 5)·a + 7
        // in field arithmetic.
        int result = coefficients[0];
        for (int i = 1; i < coefficients.length; i++) {
            result = field.add(field.multiply(a, result), coefficients[i]);
        }
        return result;
    }

    GaloisPolynomial add(GaloisPolynomial other) {
        if (!field.equals(other.field)) {
            throw new IllegalArgumentException("ModulusPolys do not have same ModulusGF field");
        }
        // Adding zero returns the other operand itself, not a copy.
        if (isZero()) {
            return other;
        }
        if (other.isZero()) {
            return this;
        }
        int[] smallerCoefficients = this.coefficients;
        int[] largerCoefficients = other.coefficients;
        if (smallerCoefficients.length > largerCoefficients.length) {
            int[] temp = smallerCoefficients;
            smallerCoefficients = largerCoefficients;
            largerCoefficients = temp;
        }
        int[] sumDiff = new int[largerCoefficients.length];
        // Aligns the low-degree ends: the extra high-order coefficients of the longer operand are
        // copied, and the rest are added pairwise. {1, 2, 3} + {4, 5} gives {1, 2+4, 3+5} in the
        // field.
        int lengthDiff = largerCoefficients.length - smallerCoefficients.length;
        System.arraycopy(largerCoefficients, 0, sumDiff, 0, lengthDiff);
        for (int i = lengthDiff; i < largerCoefficients.length; i++) {
            sumDiff[i] = field.add(smallerCoefficients[i - lengthDiff], largerCoefficients[i]);
        }
        return new GaloisPolynomial(field, sumDiff);
    }

    GaloisPolynomial subtract(GaloisPolynomial other) {
        if (!field.equals(other.field)) {
            throw new IllegalArgumentException("ModulusPolys do not have same ModulusGF field");
        }
        if (other.isZero()) {
            return this;
        }
        // Subtraction is addition of the negated operand, and subtracting zero returns this.
        return add(other.negate());
    }

    GaloisPolynomial multiply(GaloisPolynomial other) {
        if (!field.equals(other.field)) {
            throw new IllegalArgumentException("ModulusPolys do not have same ModulusGF field");
        }
        if (isZero() || other.isZero()) {
            return field.getZero();
        }
        int[] aCoefficients = this.coefficients;
        int aLength = aCoefficients.length;
        int[] bCoefficients = other.coefficients;
        int bLength = bCoefficients.length;
        // Schoolbook convolution: the coefficients at positions i and j add into position i+j, so
        // degrees 2 and 1 give a product of length 4, degree 3.
        int[] product = new int[aLength + bLength - 1];
        for (int i = 0; i < aLength; i++) {
            int aCoeff = aCoefficients[i];
            for (int j = 0; j < bLength; j++) {
                product[i + j] = field.add(product[i + j], field.multiply(aCoeff, bCoefficients[j]));
            }
        }
        return new GaloisPolynomial(field, product);
    }

    GaloisPolynomial negate() {
        int size = coefficients.length;
        int[] negativeCoefficients = new int[size];
        for (int i = 0; i < size; i++) {
            // Each coefficient becomes its field negative, 0 minus it.
            negativeCoefficients[i] = field.subtract(0, coefficients[i]);
        }
        return new GaloisPolynomial(field, negativeCoefficients);
    }

    GaloisPolynomial multiplyByScalar(int scalar) {
        // Scalars 0 and 1 short-circuit to the field's zero polynomial and to this.
        if (scalar == 0) {
            return field.getZero();
        }
        if (scalar == 1) {
            return this;
        }
        int size = coefficients.length;
        int[] product = new int[size];
        for (int i = 0; i < size; i++) {
            product[i] = field.multiply(coefficients[i], scalar);
        }
        return new GaloisPolynomial(field, product);
    }

    GaloisPolynomial multiplyByMonomial(int degree, int coefficient) {
        if (degree < 0) {
            throw new IllegalArgumentException();
        }
        if (coefficient == 0) {
            return field.getZero();
        }
        int size = coefficients.length;
        // Scaled coefficients fill the front of a longer array, and the trailing degree slots stay
        // 0, shifting every term up. {3, 5} times 2x² gives {3·2, 5·2, 0, 0}.
        int[] product = new int[size + degree];
        for (int i = 0; i < size; i++) {
            product[i] = field.multiply(coefficients[i], coefficient);
        }
        return new GaloisPolynomial(field, product);
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder(getDegree() * 8);
        int degree = getDegree();
        // Writes terms from the highest degree down, skips zero terms, and omits a coefficient of
        // 1 except on the constant. {1, 0, 5} prints as "x^2 + 5". A negative coefficient gets " -
        // " and its absolute value.
        while (degree >= 0) {
            int coefficient = getCoefficient(degree);
            if (coefficient != 0) {
                if (coefficient < 0) {
                    result.append(" - ");
                    coefficient = -coefficient;
                } else if (result.length() > 0) {
                    result.append(" + ");
                }
                if (degree == 0 || coefficient != 1) {
                    result.append(coefficient);
                }
                if (degree != 0) {
                    if (degree == 1) {
                        result.append('x');
                    } else {
                        result.append("x^");
                        result.append(degree);
                    }
                }
            }
            degree--;
        }
        return result.toString();
    }
}
