package com.lordanix.winedealer.View;

/**
 * Takes the state change that CollapseRunnable posts (0 when run).
 */
interface ExpandableController {
    /**
     * Implementations decide what each value means; CollapseRunnable only ever passes 0.
     */
    void changeState(int state);
}
