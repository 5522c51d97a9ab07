final class SaveSettingsTask implements Runnable {

    public void run() {          
        // Prints a trace line, then saves on whichever thread runs this task.
        System.out.println("save3 settings");
        chess.Chess.saveSettings();
    }
}
