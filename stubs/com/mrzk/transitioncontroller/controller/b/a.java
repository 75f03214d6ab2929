// Stand-in for TransitionController's enter-transition callback (the app's copy of com.mrzk.transitioncontroller,
// kept under the names its callers use): a() runs when the enter animation has finished.
package com.mrzk.transitioncontroller.controller.b;

public interface a {
    void a();
}
