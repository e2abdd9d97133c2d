/*
 * Run on the main thread by setLoading; switches the page's no-content view into loading.
 */
package flipboard.gui.section;

class LoadingPage$1 implements Runnable {
    final LoadingPage page;

    LoadingPage$1(LoadingPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        page.noContentView.setLoading(true);
    }
}
