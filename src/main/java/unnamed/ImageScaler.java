package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Image;

public final class ImageScaler {

    /**
     * Nearest-neighbour scaling that keeps alpha. Example: scaling from 100 to 200 wide makes
     * output column 7 sample source column 3.
     */
    public static Image scaleImage(Image k, int width, int height)
    {
        int k_w = k.getWidth(); 
        int k_h = k.getHeight(); 
        int[] data = new int[k_w*k_h];
        int[] cnt = new int[width*height];

        k.getRGB(    data, 0, k_w,
                     0, 0, k_w, k_h);

        // nearest-neighbour sampling
        for (int row=0; row<height; row++) {
            // Integer division picks the source row, so rows repeat when enlarging and are skipped
            // when shrinking.
            int R = ((row*k_h)/height)*k_w;
            for(int column=0; column<width; column++) {
                int r = R + (column*k_w)/width; 
                cnt[row*width+column] = data[r];
            }
        }

        return    Image.createRGBImage(cnt, width,  height, true);
    }
    
    static {
        new Random();
    }
}
