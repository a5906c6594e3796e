/*
 * Declares an empty package-private class that holds no members.
 */
package auth;

final class AuthConstants {}
