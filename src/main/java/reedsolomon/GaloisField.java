/*
 * Does arithmetic modulo a prime. Multiplication, logarithms and inverses are table lookups, built
 * once by taking powers of the generator. The field also hands out the zero polynomial, the one
 * polynomial and monomials bound to itself.
 */
package reedsolomon;

/**
 * Prime field GF(modulus) with exp/log tables over a generator.
 */
final class GaloisField {

    /** Field of the 929 codeword values, generator 3. */
    static final GaloisField DEFAULT = new GaloisField(929, 3);

    private final int[] expTable;
    private final int[] logTable;
    private final GaloisPolynomial zero;
    private final GaloisPolynomial one;
    private final int modulus;

    private GaloisField(int modulus, int generator) {
        this.modulus = modulus;
        expTable = new int[modulus];
        logTable = new int[modulus];
        // Each expTable[i] holds generator^i mod modulus; with 929 and 3 it starts 1, 3, 9, 27.
        int x = 1;
        for (int i = 0; i < modulus; i++) {
            expTable[i] = x;
            x = (x * generator) % modulus;
        }
        // Stops before modulus - 1 because expTable[modulus - 1] is 1 again by Fermat's little
        // theorem and would overwrite log(1); logTable[0] stays 0.
        for (int i = 0; i < modulus - 1; i++) {
            logTable[expTable[i]] = i;
        }
        zero = new GaloisPolynomial(this, new int[]{0});
        one = new GaloisPolynomial(this, new int[]{1});
    }

    GaloisPolynomial getZero() {
        return zero;
    }

    GaloisPolynomial getOne() {
        return one;
    }

    GaloisPolynomial buildMonomial(int degree, int coefficient) {
        if (degree < 0) {
            throw new IllegalArgumentException();
        }
        if (coefficient == 0) {
            return zero;
        }
        int[] coefficients = new int[degree + 1];
        coefficients[0] = coefficient;
        return new GaloisPolynomial(this, coefficients);
    }

    int add(int a, int b) {
        return (a + b) % modulus;
    }

    int subtract(int a, int b) {
        // Adding modulus keeps the operand of % non-negative: subtract(2, 5) gives 926, not -3.
        return (modulus + a - b) % modulus;
    }

    int exp(int a) {
        return expTable[a];
    }

    int log(int a) {
        return logTable[a];
    }

    int inverse(int a) {
        return expTable[modulus - logTable[a] - 1];
    }

    int multiply(int a, int b) {
        if (a == 0 || b == 0) {
            return 0;
        }
        // Sums the logs modulo modulus - 1, the order of the nonzero values: multiply(3, 9) sums 1
        // and 2 and gives exp(3) = 27.
        return expTable[(logTable[a] + logTable[b]) % (modulus - 1)];
    }

    int getSize() {
        return modulus;
    }
}
