/*
 * Draws a scrolling tile map through an off-screen image used as a ring buffer a little larger
 * than the view. setTileImage fixes the tile size, allocateTiles sizes the grid, setTile fills it
 * and setViewPort creates the buffer, in that order, because each step multiplies or divides by
 * values the one before sets. On each paint, a scroll of one tile redraws just the newly exposed
 * column or row at the buffer's moving origin, while larger jumps rebuild the whole buffer. The
 * buffer is then copied to the screen in up to four clipped pieces so the wrap-around does not
 * show.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class TileRenderer
{
        private int worldWidth = 0;
        private int worldHeight = 0;
        private int tileWidth = 0;
        private int tileHeight = 0;
        private int tileRows;
        private int tileCols;
	/**
	 * Written by the caller; paint takes their absolute values as the world position in pixels,
	 * and its incremental update compares them with the negative cachedX and cachedY, so it
	 * expects zero or negative values.
	 */
	public int scrollX, scrollY;
	/**
	 * tileImages, framesPerRow and tileData each have one slot, so there is a single layer, index
	 * 0, which drawTiles walks like any layer list.
	 */
	private Image[] tileImages = new Image[1];
	private int[] framesPerRow= new int[1];
	private byte[][] tileData = new byte[1][];
	
	private Image bufferImage;
	private Graphics bufferGraphics;
	private boolean bufferValid;
	/**
	 * Pixel position inside bufferImage that holds the top-left cached tile; it moves one tile per
	 * incremental scroll and wraps at bufferWidth or bufferHeight.
	 */
	private int bufferOriginX;
	private int bufferOriginY;
	private int bufferWidth;
	private int bufferHeight;
	/**
	 * Tile-aligned edge of the cached area, held as a negative multiple of the tile size; scrollX
	 * of -130 with 20-pixel tiles gives -120.
	 */
	private int cachedX;
	private int cachedY;
	private int lastScrollX, lastScrollY;
	private int fillColor;
	private int viewWidth = 0;
	private int viewHeight = 0;
	
	private String debugStr =  "";
	
	/**
	 * remove all tile data.
	 *
	 */
	public final void clearTiles( boolean clearAllData )
	{
		// The do-while needs tileData to have at least one slot. The tile size is not reset, and
		// setTileImage only adopts a size while tileWidth is 0, so the first size stays in force.
		int tileIndex = tileData.length - 1;
		
		do
		{
			tileData[tileIndex] = null;
			tileImages[tileIndex] = null;
		}
		while( --tileIndex >= 0 );
		this.tileRows = 0;
		this.tileCols = 0;
		worldHeight = 0;
		worldWidth = 0;
		System.gc();
		
	}
	
	/**
	 * set tile image data
	 * @param altasID
	 * @param image
	 * @param tileWidth
	 * @param tileHeight
	 */
	public final void setTileImage(int altasID, Image image, int tileWidth, int tileHeight )
	{
		// should be method for each tile image struct
		tileImages[0] = image;
		// Frames per atlas row, which drawTiles uses to turn a tile id into a frame position; a
		// 100-pixel-wide atlas with 20-pixel tiles has 5.
		framesPerRow[0] = image.getWidth() / tileWidth;
		
		if(this.tileWidth == 0)
		{
			this.tileWidth = tileWidth;
			this.tileHeight = tileHeight;
		}
	}

	/**
	 * set tile data
	 * @param altasID
	 * @param col
	 * @param row
	 * @param tileID
	 */
	public final void setTile(int altasID, int col, int row, int tileID )
	{
		// Row-major cell index. The id is narrowed to a byte, so only 0 to 127 keep their value,
		// and 0 marks an empty cell that drawTiles skips.
		tileData[0][col + (row * tileCols )] = (byte) tileID;
	}
	
	 /**
	 * create the tile grid
	 * @param cols - number of colummns
	 * @param rows -number of rows
	 */
	public final void allocateTiles( int cols /* total columns */, int rows /* total rows */)
	{
		int numTileAtlas = tileData.length;
		
		tileCols = cols;
		tileRows = rows;
		
		// allocate tile data
		int tileIndex = numTileAtlas - 1;

		do
		{
			// New arrays start as all zeros, so every cell is empty until setTile fills it.
			tileData[tileIndex] = new byte[ tileCols * tileRows ];
			
		}
		while( --tileIndex >= 0 );
		// Uses the size set by setTileImage; 40 columns of 20-pixel tiles give an 800-pixel world,
		// which paint uses to stop drawing at the map edge.
		worldWidth  = tileCols * tileWidth;
		worldHeight = tileRows * tileHeight;
	}

	public final void setViewPort( int portWidth, int portHeight, int viewHeight )
	{
		System.out.println("FTL.setViewPort() - in");
		debugStr = debugStr + "1,";
		
		// The buffer is recreated only when the view size changes; bufferValid is cleared either
		// way so the next paint redraws it in full.
		if ( (this.viewWidth != 176) || (this.viewHeight != portHeight) )
		{
			this.viewWidth = 176;
			this.viewHeight = portHeight;
			
			// create the buffer
			bufferWidth = (viewWidth / tileWidth) + 1;
			debugStr = debugStr + "2,";
			// One spare tile, plus one more when the view ends partway through a tile, leaves room
			// for partial tiles at both edges: 176 over 20 is 8 with remainder 16, giving 10 tiles
			// or 200 pixels.
			if ( (viewWidth % tileWidth) != 0 )
				bufferWidth++;

			bufferHeight = (portHeight / tileHeight) + 1;
			if ((portHeight % tileHeight) != 0)
				bufferHeight++;
			
			debugStr = debugStr + "3,";
			
			// The old buffer is dropped and gc runs before the new one is allocated, so the old
			// and new images need not fit in memory together.
			bufferImage = null;
			bufferGraphics = null;
			System.gc();
			
			debugStr = debugStr + "4,";
			bufferWidth *= tileWidth;
			bufferHeight *= tileHeight;

			bufferImage = Image.createImage( bufferWidth, bufferHeight);
			bufferGraphics = bufferImage.getGraphics();

			debugStr = debugStr + "5,";
			
			System.gc();
		}

		// Zero is black; drawTiles fills each cell it redraws with this colour before drawing
		// tiles.
		fillColor = 0;
                bufferValid = false;
		System.out.println("FTL.setViewPort() - out");
	}

	private static void drawClipped( Image image, Graphics g, int x, int y, int w, int h, int toX, int toY )
	{
		// Clipping to the destination rectangle and shifting the whole image by (x, y) copies only
		// the buffer area that starts at (x, y).
		g.setClip( toX, toY, w, h);
		g.drawImage( image, toX - x, toY - y, Graphics.TOP | Graphics.LEFT );
	}

	public final void paint( Graphics g )
	{
		int offsetX;
		int offsetY;
		int numCols;
		int numRows;
		int wrapW, wrapH;
		final int wouldDrawWidth, wouldDrawHeight;
		final int offsetModX, offsetModY;
		
		int curClipX = g.getClipX();
		int curClipY = g.getClipY();
		int curClipW = g.getClipWidth();
		int curClipH = g.getClipHeight();

		int scrollX = this.scrollX;
		final int scrollY = this.scrollY;
		
		int spanW, spanH;

		int deltaScrollX = Math.abs( scrollX );
		int deltaScrollY = Math.abs( scrollY );
		
		int tileWidthTimes3 = tileWidth * 3;
		int tileHeightTimes3 = tileHeight * 3;
		
		// The label lets any check that finds the jump too large break out with bufferValid false,
		// which falls through to the full rebuild below.
		scroll:
		if ( bufferValid && ((lastScrollX != scrollX) || (lastScrollY != scrollY)) )
                {
			int offsetX1 = 0;
			int offsetY1 = 0;
			
			int dirty1 = 0x00000000;

			// set screen movement flags
			if ( lastScrollX > scrollX )
			{
				if (cachedX - tileWidth >= scrollX)
				{
					if (cachedX - tileWidthTimes3 >= scrollX)
					{
						bufferValid = false; // scrolled too far, rebuild the whole buffer
						break scroll;
					}
					
					offsetX = bufferOriginX;
					
					if ((bufferOriginX += tileWidth) == bufferWidth)
						bufferOriginX = 0;
					
					offsetX1 = offsetX;
					dirty1   |=  0x0001;
					cachedX -= tileWidth;
				}
			}
			else if (scrollX > cachedX)
			{
				if (scrollX - tileWidth >= cachedX)
				{
					bufferValid = false; // scrolled too far, rebuild the whole buffer
					break scroll;
				}
				
				bufferOriginX  -= tileWidth;
				if (bufferOriginX < 0)
					bufferOriginX = (bufferWidth - tileWidth);
				
				offsetX = bufferOriginX;
				offsetX1 = offsetX;
				dirty1   |=  0x0002;
				cachedX  += tileWidth;
			}
			
			// Rows follow the same steps as columns, with bits 4 and 8 in place of 1 and 2.
			if      ( lastScrollY > scrollY )
			{
				if (cachedY - tileHeight >= scrollY)
				{
					if (cachedY - tileHeightTimes3 >= scrollY)
					{
						bufferValid = false; // scrolled too far, rebuild the whole buffer
						break scroll;
					}
					
					offsetY = bufferOriginY;
					
					if ((bufferOriginY += tileHeight) == bufferHeight)
						bufferOriginY = 0;
					
					offsetY1 = offsetY;
					dirty1   |=  0x0004;
					cachedY -= tileHeight;
				}
			}
			else if (scrollY > cachedY)
			{
				if (scrollY - tileHeight >= cachedY)
				{
					bufferValid = false; // scrolled too far, rebuild the whole buffer
					break scroll;
				}
				
				bufferOriginY -= tileHeight;
				
				if ( bufferOriginY < 0 )
					bufferOriginY = (bufferHeight - tileHeight);
				
				offsetY = bufferOriginY;
				offsetY1 = offsetY;
				dirty1   |=  0x0008;
				cachedY += tileHeight;
			}

			// update the image
			if (dirty1 != 0x00000000)
			{
				// Bits 1 and 2 mark the far and near column, bits 4 and 8 the far and near row.
				// The start tile comes from the absolute scroll, so 130 with 20-pixel tiles is
				// column 6.
				final int tileX = deltaScrollX / tileWidth;
                                final int tileY = deltaScrollY / tileHeight;
				final int startTile1 = tileX + (tileY  * tileCols);

				int visibleBufferCols = bufferWidth / tileWidth;
				int visibleBufferRows = bufferHeight / tileHeight;

				// adjust screen buffer width
				visibleBufferCols = (tileX + visibleBufferCols > tileCols) ? tileCols - tileX : visibleBufferCols;
				// Near the map edge the counts shrink to the tiles left: 40 columns, tileX 35 and
				// a 10-tile buffer leave 5.
				visibleBufferRows = (tileY + visibleBufferRows > tileRows) ? tileRows - tileY : visibleBufferRows; 

				// update left  or right column ...
				if ((dirty1 & 0x0003) != 0)
				{
                        		if ( (dirty1 & 0x0002) != 0 )
						drawTiles( offsetX1, bufferOriginY, 1 /* cols */, visibleBufferRows /* arows */, startTile1);
					else
						drawTiles( offsetX1, bufferOriginY, 1 /* cols */, visibleBufferRows /* arows */, startTile1 + visibleBufferCols - 1 );
				}
						
				// update top  or bottom row...
				if ((dirty1 & 0x000c) != 0)
				{
					if ( (dirty1 & 0x0008) != 0 )
							drawTiles( bufferOriginX, offsetY1, visibleBufferCols, 1, startTile1 );
					else
						drawTiles( bufferOriginX, offsetY1, visibleBufferCols, 1, startTile1 + (visibleBufferRows - 1) * tileCols );
				}
			}
		}

		// Full rebuild: the buffer is redrawn from origin 0,0 and the cached edge is reset to the
		// tile containing the current scroll.
		if(!bufferValid)
		{
			// Past the map edge only the remaining width is drawn, rounded up to whole tiles: an
			// 800-pixel world scrolled to 700 with a 200-pixel buffer draws 5 columns.
			wouldDrawWidth = deltaScrollX + bufferWidth;
			// adjust the screen buffer while scrolling. Avoid scrolling out of map
			if (wouldDrawWidth <= worldWidth)
                        {
                                numCols = bufferWidth / tileWidth;
                        }
                        else
                        {
                                final int remainingWidth = worldWidth - deltaScrollX;

                                /* adjust screen buffer to suit screen */
                                numCols = (remainingWidth / tileWidth) + ((remainingWidth % tileWidth != 0) ? 1 : 0);
                        }

			wouldDrawHeight = deltaScrollY + bufferHeight;
			if (wouldDrawHeight <= worldHeight)
			{
				numRows = bufferHeight / tileHeight;
			}
			else
			{
				final int remainingHeight = worldHeight - deltaScrollY;

				/* adjust screen buffer to suit screen */
				numRows = (remainingHeight / tileHeight) + ((remainingHeight % tileHeight != 0) ? 1 : 0);
			}

			/* update screen buffer origins */
			bufferOriginX = 0;
			bufferOriginY = 0;

			final int tileX = deltaScrollX / tileWidth;
			final int tileY = deltaScrollY / tileHeight;
			final int startTile1 = tileX + (tileY  * tileCols);

			drawTiles( bufferOriginX, bufferOriginY, numCols, numRows, startTile1 );

			lastScrollX = this.scrollX;
			lastScrollY = this.scrollY;
			
			cachedX = -(Math.abs(lastScrollX) / tileWidth) * tileWidth;
			cachedY = -(Math.abs(lastScrollY) / tileHeight) * tileHeight;

			bufferValid = true;
                }

		// The remainder within a tile shifts the copy inside the buffer. When the view runs past
		// the buffer's right or bottom edge the copy splits: bufferWidth 200 and offsetX 190 with
		// a 176-pixel view give spanW 10 and wrapW 166, the latter taken from x 0.
		offsetModX = deltaScrollX % tileWidth;
		offsetModY = deltaScrollY % tileHeight;
		offsetX = bufferOriginX + offsetModX;
		offsetY = bufferOriginY + offsetModY;

		wrapW = 0;
		wrapH = 0;
		// check for buffer wrapping ( col )
		if ((offsetX + viewWidth) > bufferWidth)
		{
			spanW = bufferWidth - offsetX;
			wrapW = viewWidth - spanW;
		}
		else
		{
			spanW = viewWidth;
		}

		// check for buffer wrapping ( row )
		if ((offsetY + viewHeight) > bufferHeight)
		{
			spanH = bufferHeight - offsetY;
			wrapH = viewHeight - spanH;
		}
		else
		{
			spanH = viewHeight;
		}
		
		// Pieces land at the caller's clip origin: the main piece first, then the right, bottom
		// and corner pieces taken from the start of the buffer.
		drawClipped( this.bufferImage, g, offsetX, offsetY, spanW, spanH, curClipX, curClipY );
		
		if (wrapW != 0)
		{
			drawClipped( this.bufferImage, g, 0, offsetY, wrapW, spanH, curClipX + spanW, curClipY );
		}
		
		if (wrapH != 0)
		{
			drawClipped( this.bufferImage, g, offsetX, 0, spanW, wrapH, curClipX, curClipY + spanH);
			
			if (wrapW != 0)
				drawClipped(this.bufferImage, g, 0, 0, wrapW, wrapH, curClipX + spanW, curClipY + spanH );
					
		}

                // Restores the caller's clip, which drawClipped changed.
                g.setClip( curClipX, curClipY, curClipW, curClipH );

		lastScrollX = this.scrollX;
		lastScrollY = this.scrollY;
	}

	private void fillBufferRect( int x, int y, int w, int h )
	{
		this.bufferGraphics.fillRect( x, y, w, h );
	}

	/**
	 * x and y are buffer pixels and tileIndex is the map cell of the top-left tile; numCols and
	 * numRows must be at least 1, because the do-while loops decrement before testing for zero.
	 */
	private void drawTiles( int x, int y, int numCols, int numRows, int tileIndex )
	{
		int clipW = numCols * tileWidth;
		int xWClipped = 0;
		int clipH = numRows * tileHeight;
		int yHClipped = 0;
		int tileID;
		int tileColTimes = numCols;
		final int startTileX = x;
		int tileChannelNum = tileData.length;
				
		// Any part of the area past the buffer's right or bottom edge is filled at x or y 0
		// instead, matching how the loops below wrap.
		if ( x + clipW > bufferWidth )
		{
			int _newClipW = bufferWidth - x;
			xWClipped = clipW - _newClipW;
			clipW = _newClipW;
			
		}
		
		if ( y + clipH > bufferHeight )
		{
			int _newClipH = bufferHeight - y;
			yHClipped = clipH - _newClipH;
			clipH = _newClipH;
		}

		this.bufferGraphics.setClip( 0, 0, bufferWidth, bufferHeight );
		
		this.bufferGraphics.setColor( fillColor );
		fillBufferRect( x, y, clipW, clipH );
		
		if (xWClipped != 0)
			fillBufferRect( 0, y, xWClipped, clipH );
		
		if (yHClipped != 0)
			fillBufferRect( x, 0, clipW, yHClipped );
		
		do // numRows
		{
			do
			{
				// Clipping to one cell keeps the rest of the shifted atlas out of the buffer.
				this.bufferGraphics.setClip( x, y, tileWidth, tileHeight );

				/* draw from lowest level */
				int zbot = tileChannelNum -1;
				// Layers are drawn from the last index down to 0, so layer 0 ends on top. A stored
				// id n draws frame n-1: id 8 with 5 frames per row is frame 7 at column 2, row 1,
				// so with 20-pixel tiles the atlas is drawn 40 pixels left and 20 up.
				do // channels
				{
					if ((tileID = tileData[ zbot ][ tileIndex ] ) != 0) 
					{
						tileID = tileID - 1;
											
						this.bufferGraphics.drawImage( tileImages[zbot],
								 x - ( ( tileID % framesPerRow[zbot] ) * tileWidth ),
								 y - ( ( tileID / framesPerRow[zbot] ) * tileHeight ),
								 Graphics.TOP | Graphics.LEFT );
								 
					}
				}	
				while(zbot-- > 0);
				
				tileIndex++;

				if( (x += tileWidth ) == bufferWidth) 
					x = 0;
			}
			while( --numCols != 0);

			/*
			 * Advance tile index by tileCols... We drew the last tile in row, so now
			 * we need to skip what's left in the row we were on, and the columns of
			 * the row we're on.
			 */

			tileIndex += tileCols - tileColTimes;
			// Restores the column count and starting x that the inner loop used up.
			numCols = tileColTimes;
			x = startTileX;

			// y wraps to 0 at the buffer bottom just as x wraps at the right edge, so a block of
			// tiles can straddle the ring buffer's seam.
			if((y += tileHeight) == bufferHeight) 
				y = 0;
		}
		while( --numRows != 0);
		
		// Leaves the buffer clip covering the whole image for the next drawing call.
		this.bufferGraphics.setClip( 0,0, bufferWidth, bufferHeight );
	}	
}
