/*
 * Turns server replies into screen changes: a zero status on a profile reply updates the stored
 * profile and clears the menu busy flag, and a data reply either stores the track bytes and shows
 * the data screen (status 0) or shows the main screen with a notice (status 25). Any other status
 * hides the progress display and shows the error screen, with one message for code 904 and a
 * general message for all others.
 */
package unnamed;

public final class ResponseHandler extends ResponseListener {
    private Navigator navigator;
    private MessageScreen errorScreen;
    private MessageScreen mainScreen;

    public ResponseHandler(Navigator navigator, MessageScreen mainScreen, MessageScreen errorScreen, Action onSuccess, Action onFailure) {
        this.navigator = navigator;
        this.errorScreen = errorScreen;
        this.mainScreen = mainScreen;
    }

    public final void onEvent(int status, int playerId, String name) {
        if (status != 0) {
            handleError(status);
            return;
        }

        GameEngine.profile.update(playerId, name);
        MenuState.busy = false;
    }

    public final void onEvent(int status, byte[] payload) {
        switch (status) {
            case 25:
                GameEngine.progress.hide();
                mainScreen.setMessage(GameEngine.profile.getText(26));
                navigator.show(MenuState.mainScreen);
                break;
            case 0:
                GameEngine.progress.hide();
                GameEngine.trackData = payload;
                navigator.show(MenuState.dataScreen);
                break;
            default:
                handleError(status);
                break;
        }
    }

    private void handleError(int errorCode) {
        switch (errorCode) {
            case 904:
                GameEngine.progress.hide();
                errorScreen.setMessage(Texts.get(3));
                navigator.show(MenuState.errorScreen);
                break;
            default:
                GameEngine.progress.hide();
                errorScreen.setMessage(Texts.get(4));
                navigator.show(MenuState.errorScreen);
                break;
        }
    }
}
