/*
 * Holds the logger that ScreenStack uses to warn about failing screen callbacks.
 */
package app.ui.screen;

import logging.Log;

class ScreenLog {

  public static final Log logger = new Log("tpgame");
}
