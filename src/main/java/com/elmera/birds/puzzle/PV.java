/*
 * Shows a swap puzzle. An image resource is scaled to the view's size, cut into a WIDTH_COUNT by
 * HEIGHT_COUNT grid of tiles, and drawn in the shuffled order held in random_pos, where the entry
 * at cell (i,j) names the source tile (x,y) drawn there. The tiles are rebuilt in the first onDraw
 * after setImageResource, because the canvas size is only known at that point. A press picks up
 * the tile under the finger, and moving the finger redraws that tile centred on it. Release swaps
 * it with the tile under the release point, counts the move and calls the Interface callbacks,
 * including OnWin once every cell holds its own tile again.
 */
package com.elmera.birds.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Random;

public class PV extends View implements View.OnTouchListener{
	
	/**
	 * Grid coordinates of a source tile: x is the column index and y is the row index.
	 */
	class Pos
	{
		public int x;
		public int y;
	}
	public Paint mPaint; 
	public Paint mBitmapPaint;
	public Canvas mCanvas; 
	Context context;
	
	private Interface inter = null;

    /**
     * Grid dimensions that every loop over random_pos and array reads; setFieldSize sets both to
     * the same value.
     */
    int WIDTH_COUNT = 3; 
    int HEIGHT_COUNT = 3; 
    
    /**
     * Pixel size of one cell, computed in Init by integer division, so leftover pixels at the
     * right and bottom edges are not covered by any tile.
     */
    int cell_width = 0;
    int cell_height = 0;
    
    int screen_width = 0;
    int screen_height = 0; 
    
    Bitmap mBitmap;
    private Random r;
    
    private int resid = 0;
    
    /**
     * Set by Init once the tiles are built and cleared by setImageResource, so the next onDraw
     * rebuilds them.
     */
    private boolean init = false;
    
    /**
     * Shuffled layout indexed [column][row]; each entry names the source tile drawn at that cell.
     */
    private ArrayList<ArrayList<Pos>> random_pos;
    
    /**
     * Number of swaps between distinct cells since the last shuffle, passed to OnMoves.
     */
    int moves = 0;
    
	public PV(Context c) {
		super(c);
        Init(c);
	}
	public PV(Context c,AttributeSet attrs) {
		super(c,attrs);
        Init(c);
	}
    void setOnWin(Interface inter)
    {
    	this.inter = inter;
    }
    
    Canvas canvas;
    /**
     * Source tiles indexed [column][row], cut from the scaled image in Init.
     */
    private ArrayList<ArrayList<Bitmap>> array = new ArrayList<ArrayList<Bitmap>>();  
    
    void Init(Context c)
    {
    	context = c;
    	this.setOnTouchListener(this);
        mPaint = new Paint();  
        mPaint.setAntiAlias(true);  
        mPaint.setDither(true);  
        mPaint.setColor(0xFFFF0000);  
        mPaint.setStyle(Paint.Style.STROKE);  
        mPaint.setStrokeJoin(Paint.Join.ROUND);  
        mPaint.setStrokeCap(Paint.Cap.ROUND);  
        mPaint.setStrokeWidth(6);
        mCanvas = new Canvas();  
        mBitmapPaint = new Paint(Paint.DITHER_FLAG); 
        
        r = new Random();
    }
    public void setFieldSize(int pieces)
    {
        WIDTH_COUNT = pieces; 
        HEIGHT_COUNT = pieces; 
    }
    public void setImageResource(int resid)
    {
    	this.resid = resid;
    	init = false;
    }
    /**
     * Draws a random (x,y) and, if any cell of random_pos already holds it, retries by recursion.
     * Unfilled cells hold (-1,-1), so they never match, and the result is always a tile that has
     * not been placed yet.
     */
    Pos findempty()
    {
        Pos p = new Pos();
        
        int x = r.nextInt(WIDTH_COUNT) ;
        int y = r.nextInt(HEIGHT_COUNT) ;
        
        p.x = x;
        p.y = y;
        
        boolean find = false;
        
        for(int i = 0;i<WIDTH_COUNT;i++)
        {
            for(int j = 0;j<HEIGHT_COUNT;j++)
            {
                Pos cell = random_pos.get(i).get(j);
                if(x == cell.x && y == cell.y)
                    find =true;
            }
        }
        if(find)
            p = findempty();
        
        return p;
    }
    public void RandomGenerate()
    {

    	r.setSeed(System.currentTimeMillis());
    	
        random_pos = null;
        // Every cell starts with a (-1,-1) placeholder so that findempty can tell which tiles are
        // still free; filling the cells one by one then yields a random permutation of all the
        // tiles.
        random_pos = new ArrayList<ArrayList<Pos>>();
        for(int i = 0;i<WIDTH_COUNT;i++)
        {
        	ArrayList<Pos> horiz = new ArrayList<Pos>();
            for(int j = 0;j<HEIGHT_COUNT;j++)
            {
            	Pos p = new Pos();
            	p.x = -1;
            	p.y = -1;
            	horiz.add(p);
            }
            random_pos.add(horiz);
        }

        for(int i = 0;i<WIDTH_COUNT;i++)
        {
        	ArrayList<Pos> col = random_pos.get(i);
            for(int j = 0;j<HEIGHT_COUNT;j++)
            {
                col.set(j,findempty());
            }
            random_pos.set(i, col);
        }
        // OnStart fires before moves is reset, so a listener that reads moves there sees the old
        // count.
        if(inter!=null)
        inter.OnStart();
        
        moves = 0;
    }
    /**
     * Recycles every tile bitmap and replaces the list with a fresh empty one; it returns early
     * when no tiles have been built yet.
     */
    public void Clear()
    {
    	if(array.size()==0)
    		return;
    	
    	
    	
    	for(int i = 0;i<array.size();i++)
    	{
    		ArrayList<Bitmap> horiz = array.get(i);
    		for(int j = 0;j<horiz.size();j++)
    		{
    			horiz.get(j).recycle();
    			horiz.set(j, null);
    		}
    		horiz.clear();
    	}
    	array.clear();
    	array = null;
    	array = new ArrayList<ArrayList<Bitmap>>();
    }
    /**
     * Needs screen_width and screen_height, which onDraw sets first, and a valid resid. It
     * shuffles, scales the decoded image to the whole view, then slices it; for example, a 600x900
     * view with 3 pieces gives 200x300 cells, and tile (2,1) starts at (400,300).
     */
    private void Init()
    {
    	Clear();
    	moves = 0;
    	RandomGenerate();
        Bitmap tmBitmap = BitmapFactory.decodeResource(context.getResources(), resid);
        
        mBitmap = Bitmap.createScaledBitmap(tmBitmap , screen_width , screen_height , true);
        
		cell_width = screen_width / WIDTH_COUNT; 
		cell_height = screen_height / HEIGHT_COUNT; 
        
        for(int i = 0;i<WIDTH_COUNT;i++)
        {
        	ArrayList<Bitmap> horiz = new ArrayList<Bitmap>();
            for(int j = 0;j<HEIGHT_COUNT;j++)
            {
                Bitmap temp =  Bitmap.createBitmap(mBitmap, 
                		cell_width * i,
                		cell_height * j,
                		cell_width,
                		cell_height);
                horiz.add(temp);
            }
            array.add(horiz);
        }
        
        // Both full images are recycled once slicing is done; onDraw draws only from array.
        tmBitmap.recycle();
        mBitmap.recycle();
        mBitmap = null;
        init = true;
        // A value of -1 means no tile is being dragged.
        startX = -1;
        startY = -1;
    }
    private int mX; 
    private int mY;
    private int startX;
    private int startY;
    
    /**
     * Marks the dragged cell inside onDraw's loop so that cell is skipped there; it is reset after
     * each cell.
     */
    boolean press = false;
 
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    	super.onSizeChanged(w, h, oldw, oldh);
    }   
	@Override  
	protected void onDraw(Canvas canvas) {
    	if(isInEditMode())
    	{
    		canvas.drawColor(Color.WHITE);
    		return;
    	}
    	// The canvas size is read on every frame, but the tiles are rebuilt only while init is
    	// false.
    	screen_width = canvas.getWidth();
    	screen_height = canvas.getHeight();

        if(!init)
        {
           Init();
        }
	
        int x = -1;
        int y = -1;
        
        int dragSrcX = 0;
        int dragSrcY = 0;
        
        
        for(int i = 0;i<WIDTH_COUNT;i++)
        {
            for(int j = 0;j<HEIGHT_COUNT;j++)
            {
                Pos p = random_pos.get(i).get(j);
                int srcX = p.x;
                int srcY = p.y;
                
                
				// The cell containing the press point is the dragged one. Its tile is drawn after
				// the loop, centred on the current finger position, and its grid index is stored
				// in select_a/select_b for touch_up.
				if (startX >= cell_width*i &&
						startX < cell_width*i + cell_width &&
						startY >= cell_height*j &&
						startY < cell_height*j + cell_height)
                {
					x = mX-cell_width/2;
					y = mY-cell_height/2;
					dragSrcX = srcX;
					dragSrcY = srcY;
					
					
					select_a = i;
                	select_b = j;
					
					press = true;
                }
				if(press==false)
					canvas.drawBitmap(array.get(srcX).get(srcY),
					cell_width*i,
					cell_height*j,
					mBitmapPaint);
				press = false;
            }
        }

        // Drawn last so the dragged tile appears above the grid; x and y stay -1 when nothing is
        // pressed.
        if(x!=-1&&y!=-1)
        canvas.drawBitmap(array.get(dragSrcX).get(dragSrcY),
        		x,
        		y,
        		mBitmapPaint);
	}  
	private void touch_start(float x, float y) {
		mX = (int)x;
		mY = (int)y;
		startX = mX;
		startY = mY;
	}  
    /**
     * Grid cell that was picked up, written by onDraw while a press is active.
     */
    private int select_a = 0;
    private int select_b = 0;

    private void touch_move(float x, float y) {
    	mX = (int) x;
    	mY = (int) y;
    }
	/**
	 * Ends the drag, then swaps the Pos entries of the release cell and the picked-up cell. For
	 * example, a release at (450,100) with 200x300 cells hits cell (2,0).
	 */
	private void touch_up() {
		press = false;
		
		startX = -1;
		startY = -1;

		for(int i = 0;i<WIDTH_COUNT;i++)
        {
            for(int j = 0;j<HEIGHT_COUNT;j++)
            {
				if (mX >= cell_width*i &&
						mX < cell_width*i + cell_width &&
						mY >= cell_height*j &&
						mY < cell_height*j + cell_height)
                {
					Pos p_a = random_pos.get(i).get(j);
					Pos p_b = random_pos.get(select_a).get(select_b);


					random_pos.get(i).set(j,p_b);
					
					random_pos.get(select_a).set(select_b,p_a);
					
					// A drop on the same cell swaps an entry with itself, so no move is counted,
					// although OnMoves still fires.
					if(p_a!=p_b)
					moves++;
					
					if(inter!=null)
			        inter.OnMoves(moves);
					
                }
            }
        }
		
		// The puzzle is solved only when every cell (i,j) holds tile (i,j).
		boolean win = true;
							
		for(int i = 0;i<WIDTH_COUNT;i++)
        {
			for(int j = 0;j<HEIGHT_COUNT;j++)
			{
				Pos p = random_pos.get(i).get(j);
				if(p.x != i || p.y!=j)
					win = false;
			}
        }
		if(win)
		{
	        if(inter!=null)
	        inter.OnWin();
		}
	}
	/**
	 * Each event updates the touch state and invalidates the view to redraw it; returning true
	 * keeps the later events of the gesture coming.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		float x = event.getX();
		float y = event.getY(); 
		switch (event.getAction()) {  
			case MotionEvent.ACTION_DOWN:  
				touch_start(x, y);  
				invalidate();  
				break;  
			case MotionEvent.ACTION_MOVE:  
				touch_move(x, y);  
				invalidate();  
				break;  
			case MotionEvent.ACTION_UP:  
				touch_up();  
				invalidate();  
				break;  
		}
		return true;
	}
}
