/*
 * Shows an about screen with a version line, the brand name and a tappable link to the brand's
 * home page, all filled in from the Flavor held by the app container.
 */
package com.jalrerio.cloudapp.android;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;

import app.ui.binding.DialogTitleBinding;
import compat.BaseActivity;
import app.core.Flavor;

public class AboutActivity extends BaseActivity
{
    /**
     * Html.FROM_HTML_MODE_LEGACY needs API 24 (N), so older devices fall back to the deprecated
     * one-argument overload, which parses the same way.
     */
    @SuppressWarnings( "deprecation" )
    public static Spanned fromHtmlCompat ( String html )
    {
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N )
        {
            return Html.fromHtml ( html, Html.FROM_HTML_MODE_LEGACY );
        }
        else
        {
            return Html.fromHtml ( html );
        }
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        // Treats the toolbar's up arrow like the back button, so the screen simply closes.
        onBackPressed();
        return true;
    }

    @Override
    protected void onCreate ( Bundle savedInstanceState )
    {
        super.onCreate ( savedInstanceState );

        DialogTitleBinding binding = DialogTitleBinding.inflate ( getLayoutInflater() );

        setContentView ( binding.getRoot() );

        // appContainer is assigned in AndroidApp.initApp, so this cast and field read depend on
        // that setup having run.
        Flavor flavor = ((AndroidApp)getApplication()).appContainer.flavor;

        // The version name and code are fixed literals here, giving text such as "<version label>:
        // 3.1 (3100)".
        binding.thirdText.setText ( String.format ( "%s: %s (%s)", getString ( R.string.version ), "3.1", 3100 ) );
        binding.secondText.setText ( flavor.brand.getBrandName() );

        // The link label is whatever text firstText already holds from the layout; it is wrapped
        // in an anchor pointing at the brand's home URL before being set back.
        String link = String.format ( "<a href=\"%s\">%s</a>",
                flavor.brand.getHomeUrl(),
                binding.firstText.getText() );

        binding.firstText.setText ( fromHtmlCompat ( link ) );
        // Without LinkMovementMethod the anchor would render styled but not respond to taps.
        binding.firstText.setMovementMethod ( LinkMovementMethod.getInstance() );
    }
}
