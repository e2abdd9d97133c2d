/*
 * Runnable that, when run, starts a background task on the shared pool which rebuilds the given
 * grid's child views from its adapter.
 */
package flipboard.gui.grid;

import flipboard.util.AndroidUtil;

public class DragDropGrid$1 implements Runnable {
    
    @Override
    public void run() {
        AndroidUtil.executeTaskOnPool(new DragDropGrid$2(this.grid));
    }
    
    public DragDropGrid$1(DragDropGrid grid) {
        super();
        this.grid = grid;
    }
    
    final DragDropGrid grid;
}
