/*
 * Pops with a ShowTransition, which re-shows the lower screen without adding it to the stack
 * again. On completion it hides and detaches the popped screen.
 */
package app.ui.screen;

class PopTransition extends ScreenStack.ShowTransition {

  final ScreenStack s;
  final ScreenStack.Screen popped;

  PopTransition(
      ScreenStack s,
      ScreenStack.Screen from,
      ScreenStack.Screen to,
      ScreenStack.TransitionCallback callback,
      ScreenStack.Screen popped) {
    s.super(from, to, callback);
    this.s = s;
    this.popped = popped;
  }

  @Override
  protected void onComplete() {
    s.hideScreen(popped);
    s.detachScreen(popped);
  }
}
