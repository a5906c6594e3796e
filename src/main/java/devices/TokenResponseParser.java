/*
 * Reads token responses into TokenCredentials through one shared parser. Both public methods
 * return null when the JSON cannot be parsed or lacks a token.
 */
package devices;

import format.Json;

import app.core.Logger;

import api.AuthTokens.TokenCredentials;

public class TokenResponseParser
{
    private static final Json json = new Json();

    private TokenCredentials parseTokenResponseWith(String value,
                                                    String scope,
                                                    TokenCredentials currentTokens)
    {
        // A first response (no current tokens) takes the scope argument and has no fallback
        // refresh token. A refresh response keeps the current scope and refresh token and ignores
        // the scope argument.
        String currentRefreshToken = (currentTokens != null) ? currentTokens.refreshToken : null;
        String currentScope = (currentTokens != null) ? currentTokens.scope : scope;

        try
        {
            Json.JsonObject jsondata = json.parse(value);
            String accessToken = jsondata.getString("access_token");
            // Example: a refresh reply with only access_token gives new credentials that carry the
            // old refresh token, while a first reply without refresh_token fails the null check
            // below.
            String refreshToken = jsondata.optString("refresh_token", currentRefreshToken);

            if (accessToken == null || refreshToken == null)
            {
                Logger.error("Invalid response: " + value);
                return null;
            }

            return new TokenCredentials(accessToken, refreshToken, currentScope);

        } catch (Exception e) {
            Logger.error("Parse exception", e);
        }

        return null;
    }

    public TokenCredentials parseTokenResponse(String value, String scope)
    {
        return parseTokenResponseWith(value, scope, null);
    }

    public TokenCredentials parseRefreshResponse(String value, TokenCredentials currentTokens)
    {
        return parseTokenResponseWith(value, null, currentTokens);
    }
}
