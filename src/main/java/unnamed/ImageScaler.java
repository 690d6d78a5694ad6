/*
 * Resizes an image by nearest-neighbour sampling: it copies the source pixels out with getRGB,
 * picks one source pixel for each target pixel and returns a new RGB image with alpha of the
 * requested size. The static block only creates and drops a Random.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Image;

public final class ImageScaler {

    public static Image scaleImage(Image source, int width, int height)
    {
        int sourceWidth = source.getWidth(); 
        int sourceHeight = source.getHeight(); 
        int[] data = new int[sourceWidth*sourceHeight];
        int[] scaled = new int[width*height];

        source.getRGB(    data, 0, sourceWidth,
                     0, 0, sourceWidth, sourceHeight);

        // nearest-neighbour sampling
        for (int row=0; row<height; row++) {
            // Integer division floors the source index, so it stays inside the source; scaling 100
            // rows to 50 makes target row 10 read source row 20.
            int rowStart = ((row*sourceHeight)/height)*sourceWidth;
            for(int column=0; column<width; column++) {
                int index = rowStart + (column*sourceWidth)/width; 
                scaled[row*width+column] = data[index];
            }
        }

        return    Image.createRGBImage(scaled, width,  height, true);
    }
    
    static {
        new Random();
    }
}
