package flipboard.activities;

public class FeedActivity extends FlipboardActivity {
}
