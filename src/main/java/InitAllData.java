/*
 * Loads the game's images from classpath resources into static fields of chess, then reads the
 * openings and initialises sound effects, setting LoadedImages and then LoadedSounds as each stage
 * ends. Because start is overridden without calling super.start, this work runs on the calling
 * thread and the empty run does nothing.
 */
import java.awt.Image;
import java.io.IOException;

import javax.imageio.ImageIO;

class InitAllData extends Thread {

    public InitAllData() {}

    public void run() {}

    /**
     * Names resolve relative to this class's location; an IOException prints its trace and yields
     * null, which is then stored for that image.
     */
    private Image findImage(String filename) {
        try {
            return ImageIO.read(getClass().getResource(filename));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void start() {
        // A few images are loaded first, before the full sets below.
        chess.BackgroundImages[1] = findImage("background1.png");
        chess.DarkSquareImages[2] = findImage("dark2.png");
        chess.LightSquareImages[2] = findImage("light2.png");
        chess.ImgPieces[2][1] = findImage("bk1.png");
        chess.ImgPieces[2][5] = findImage("bk1.png");
        chess.ImgTitle = findImage("title.png");
        chess.ImgByLine = findImage("byLine.png");
        // These loops reload every index and replace the early entries; for example,
        // background1.png is read again when i is 1.
        for(int i=0;i<chess.BackgroundImages.length;i++) {
            chess.BackgroundImages[i] = findImage("background"+i+".png");
        }
        // The length of DarkSquareImages sets the count for both arrays, so LightSquareImages
        // needs at least as many slots.
        for(int i=0;i<chess.DarkSquareImages.length;i++) {
            chess.DarkSquareImages[i] = findImage("dark"+i+".png");
            chess.LightSquareImages[i] = findImage("light"+i+".png");
        }
        // Row i holds the files ending in i, for example bk2.png for row 2. Columns 0 to 5 are
        // black, 6 is empty and 7 to 12 mirror them in white, so column 12-j is j's white twin.
        for(int i=0;i<chess.ImgPieces.length;i++) {
            chess.ImgPieces[i][0] = findImage("bk"+i+".png");
            chess.ImgPieces[i][1] = findImage("bq"+i+".png");
            chess.ImgPieces[i][2] = findImage("bb"+i+".png");
            chess.ImgPieces[i][3] = findImage("bn"+i+".png");
            chess.ImgPieces[i][4] = findImage("br"+i+".png");
            chess.ImgPieces[i][5] = findImage("bp"+i+".png");
            chess.ImgPieces[i][6] = null; // no piece
            chess.ImgPieces[i][7] = findImage("wp"+i+".png");
            chess.ImgPieces[i][8] = findImage("wr"+i+".png");
            chess.ImgPieces[i][9] = findImage("wn"+i+".png");
            chess.ImgPieces[i][10] = findImage("wb"+i+".png");
            chess.ImgPieces[i][11] = findImage("wq"+i+".png");
            chess.ImgPieces[i][12] = findImage("wk"+i+".png");
        }
        chess.ImgCross = findImage("cross.png");
        chess.ImgTick = findImage("tick.png");
        chess.ImgBrain = findImage("brain.png");
        chess.ImgClock = findImage("clock.png");
        chess.ImgComp = findImage("comp.png");
        chess.ImgMan = findImage("man.png");
        chess.ImgSpeakerOn = findImage("speakerOn.png");
        chess.ImgSpeakerOff = findImage("speakerOff.png");
        chess.ImgExpandOut = findImage("expandOut.png");
        chess.ImgExpandIn = findImage("expandIn.png");
        chess.ImgCrazy = findImage("crazy.png");
        // This is set only after every image above is assigned.
        chess.LoadedImages = true;
        chess.readOpenings();
        SoundEffect.init();
        chess.LoadedSounds = true;
    }

}
