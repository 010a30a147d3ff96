package unnamed;

public final class ResponseHandler extends ResponseListener {
    private Navigator navigator;
    private MessageScreen errorScreen;
    private MessageScreen mainScreen;

    public ResponseHandler(Navigator navigator, MessageScreen mainScreen, MessageScreen errorScreen, ScreenAction onSuccess, ScreenAction onFailure) {
        this.navigator = navigator;
        this.errorScreen = errorScreen;
        this.mainScreen = mainScreen;
    }

    public final void handleResult(int status, int requestId, String name) {
        if (status != 0) {
            handleError(status);
            return;
        }

        Globals.profile.update(requestId, name);
        MenuState.busy = false;
    }

    public final void handleMessage(int messageId, byte[] payload) {
        switch (messageId) {
            case 25:
                Globals.progress.hide();
                mainScreen.setMessage(Globals.profile.getText(26));
                navigator.show(MenuState.mainScreen);
                break;
            case 0:
                Globals.receivedData = payload;
                navigator.show(MenuState.dataScreen);
                break;
            default:
                handleError(messageId);
                break;
        }
    }

    private void handleError(int errorCode) {
        switch (errorCode) {
            case 904:
                Globals.progress.hide();
                errorScreen.setMessage(ErrorTexts.get(3));
                navigator.show(MenuState.errorScreen);
                break;
            default:
                Globals.progress.hide();
                errorScreen.setMessage(ErrorTexts.get(4));
                navigator.show(MenuState.errorScreen);
                break;
        }
    }
}
