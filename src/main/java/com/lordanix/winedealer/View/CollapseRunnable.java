/*
 * Runnable that passes 0 to the stored controller's changeState each time it runs and keeps no
 * other state.
 */
package com.lordanix.winedealer.View;

class CollapseRunnable implements Runnable {

    final ExpandableController controller;

    CollapseRunnable(final ExpandableController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.changeState(0);
    }
}
