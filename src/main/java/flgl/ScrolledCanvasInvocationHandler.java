/*
 * Answers calls on a proxy: Object methods run on the handler itself, and a call with one argument
 * reads three integers from that argument through the canvas's accessors and moves the vertical
 * scroll bar by them.
 */
package flgl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * the mouse wheel listener of a ScrolledLayoutCanvas, reached by reflection:
 * scrolls the vertical scroll bar by the wheel's units.
 */
class ScrolledCanvasInvocationHandler implements InvocationHandler
{
  private final ScrolledLayoutCanvas canvas;

  ScrolledCanvasInvocationHandler(ScrolledLayoutCanvas canvas)
  {
    this.canvas = canvas;
  }

  public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
  {
    // equals, hashCode and toString go to this handler, not to the call's argument.
    if(method.getDeclaringClass() == Object.class) {
      return method.invoke(this, args);
    }
    // Calls with no argument or several, or made while the first accessor is null, do nothing and
    // return null.
    if(args == null || args.length != 1 || ScrolledLayoutCanvas.getFirstAccessor() == null) {
      return null;
    }
    int type = ((Integer)ScrolledLayoutCanvas.getFirstAccessor().invoke(args[0], (Object[])null)).intValue();
    int amount = ((Integer)ScrolledLayoutCanvas.getSecondAccessor().invoke(args[0], (Object[])null)).intValue();
    int rotation = ((Integer)ScrolledLayoutCanvas.getThirdAccessor().invoke(args[0], (Object[])null)).intValue();
    // Type 0 steps by amount unit increments; any other type steps by one block increment. With
    // type 0, amount 3, unit increment 10 and rotation -2, the bar moves by -2 * 30 = -60.
    int step = type == 0 ? amount * canvas.vScrollBar.getUnitIncrement()
        : canvas.vScrollBar.getBlockIncrement();
    canvas.vScrollBar.setValue(canvas.vScrollBar.getValue() + rotation * step);
    return null;
  }
}
