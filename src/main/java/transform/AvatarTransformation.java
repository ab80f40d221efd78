package transform;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

/**
 * Glide transformation for the days counter avatars: the centre square of the image, cut to a
 * circle (Glide's own CircleCrop).
 */
public class AvatarTransformation extends CircleCrop {
}
