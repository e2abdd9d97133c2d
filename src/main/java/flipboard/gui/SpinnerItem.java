package flipboard.gui;

public class SpinnerItem {
}
