// The ad SDK stand-in loads no rich-media ads.
