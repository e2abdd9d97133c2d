/*
 * Run on the main thread by setNoContent; switches the page's no-content view out of loading.
 */
package flipboard.gui.section;

class LoadingPage$2 implements Runnable {
    final LoadingPage page;

    LoadingPage$2(LoadingPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        page.noContentView.setLoading(false);
    }
}
