// Stand-in for TransitionController's enter-transition callback (the app's copy of com.mrzk.transitioncontroller):
// onEnterFinished() runs when the enter animation has finished.
package com.mrzk.transitioncontroller.controller.animationUtils;

public interface TransitionEnterListener {
    void onEnterFinished();
}
