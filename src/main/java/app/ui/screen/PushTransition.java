/*
 * Pushes a screen over the previous top screen. On completion it hides the previous screen's layer
 * but leaves that screen on the stack.
 */
package app.ui.screen;

class PushTransition extends ScreenStack.Transition {

  final ScreenStack s;
  final ScreenStack.Screen previous;

  PushTransition(
      ScreenStack s,
      ScreenStack.Screen from,
      ScreenStack.Screen to,
      ScreenStack.TransitionCallback callback,
      ScreenStack.Screen previous) {
    s.super(from, to, callback);
    this.s = s;
    this.previous = previous;
  }

  @Override
  protected void onComplete() {
    s.hideScreen(previous);
  }
}
