/**
 * Divides a Level's area into a tree of cells for spatial queries. The constructor splits the
 * bounds splits-by-splits, recursively, until cells are no larger than maxContained. insert stores
 * an entity in every leaf its bounds overlap, and collectOverlaps chains entities from the leaves
 * that meet a search rectangle through Entity.next. Leaves keep their items packed at the end of
 * the array, and remove and collectOverlaps rely on that.
 */
public final class QuadNode
{
	public static int objectCount = 0;
	private QuadNode[][] children;
	private Level owner;
	private int[] bounds = new int[4];
	private Entity[] items = new Entity[1];
	private int itemCount = 0;
	private boolean subdivided;
	public static int creationCount;

	public QuadNode(int[] bnds, int maxContained, int splits, Level level)
	{
		this.bounds = BaseCanvas.rect(bnds[0], bnds[1], bnds[2], bnds[3]);
		this.owner = level;
		
		int cellWidth = bnds[2] / splits;
		int cellHeight = bnds[3] / splits;
		
		// Example: 320x64 with maxContained 105 and splits 2 becomes 2x1 children of 160x64, each
		// of which becomes 2x1 leaves of 80x32.
		if (bnds[2] / splits <= maxContained && bnds[3] / splits <= maxContained)
		{
			this.subdivided = false;
			return;
		}
		
		this.subdivided = true;
		int gridX = splits;
		int gridY = splits;
		
		// An axis whose cell is already small enough is not split, so children can form a single
		// row or column.
		if (cellWidth <= maxContained)
		{
			cellWidth = bnds[2];
			gridX = 1;
		}
		
		if (cellHeight <= maxContained)
		{
			cellHeight = bnds[3];
			gridY = 1;
		}
		
		this.children = new QuadNode[gridX][gridY];
		int posX = bnds[0];
		int posY = bnds[1];
		
		for (int i = 0; i < gridX; i ++)
		{
			// Each column restarts at the node's top edge.
			int curY = this.bounds[1];
			
			for (int j = 0; j < gridY; j ++)
			{
				int[] childBounds = BaseCanvas.rect(posX, curY, cellWidth, cellHeight);
				this.children[i][j] = new QuadNode(childBounds, maxContained, splits, level);
				curY += cellHeight;
			}
			
			posX += cellWidth;
		}
	}
	
	public final boolean insert(Entity entity)
	{
		boolean placed = false;
		int[] entityBounds = entity.getBounds();
		
		if (!BaseCanvas.overlaps(entityBounds, this.bounds))
			return false;
		
		if (!this.subdivided)
		{
			this.storeItem(entity);
			placed = true;
		}
		else
		{
			// Every overlapping child receives the entity, so one spanning a cell border is stored
			// in several leaves. The result is true if any of them stored it.
			for (int i = this.children.length - 1; i >= 0; i --)
				for (int j = this.children[0].length - 1; j >= 0; j --)
					if (this.children[i][j].insert(entity))
						placed = true;
		}
		
		return placed;
	}
	
	// items fill the array from the end; a full array grows by one slot at the front
	private final void storeItem(Entity entity)
	{
		int insertIdx = 0;
		Entity.attachNode(entity, this);
		int currentSize = this.items.length;
		
		// With length 3 and 1 item, the new item goes to index 1. When the array is full, the old
		// items are copied to start at index 1 and the new one goes to index 0.
		if (this.itemCount < currentSize)
			insertIdx = currentSize - this.itemCount - 1;
		else
		{
			Entity[] expanded = new Entity[currentSize + 1];
			int copyLen = this.items.length;
			System.arraycopy(this.items, 0, expanded, 1, copyLen);
			this.items = expanded;
		}
		
		this.items[insertIdx] = entity;
		this.itemCount ++;
		objectCount ++;
	}
	
	public final void remove(Entity entity)
	{
		// Closes the gap by shifting the earlier slots right by one and nulling slot 0. An entity
		// not in this leaf changes nothing.
		for (int i = this.items.length - 1; i >= 0; i --)
		{
			if (entity == this.items[i])
			{
				while (i > 0)
				{
					this.items[i] = this.items[i - 1];
					i --;
				}
				
				this.items[0] = null;
				this.itemCount --;
				return;
			}
		}
	}

	/**
	 * Links hits through next starting after resultHead and returns the new tail. Leaf items
	 * are taken on the leaf's overlap alone, without testing each item's own bounds.
	 */
	public final Entity collectOverlaps(int[] searchBounds, Entity resultHead, byte frame)
	{
		if (!BaseCanvas.overlaps(this.bounds, searchBounds))
			return resultHead;
		
		if (this.subdivided)
		{
			for (int i = this.children.length - 1; i >= 0; i --)
				for (int j = this.children[0].length - 1; j >= 0; j --)
					resultHead = this.children[i][j].collectOverlaps(searchBounds, resultHead, frame);
		}
		else
		{
			// Occupied slots are exactly the last itemCount entries.
			int startIdx = this.items.length - this.itemCount;
			
			for (int i = this.items.length - 1; i >= startIdx; i --)
			{
				Entity item = this.items[i];
				
				// the frame mark keeps an entity from being linked twice in one query
				if (item.marks[2] != frame &&
					(item.flags & 0x2000) == 0)
				{
					// resultHead must be non-null, since the first hit is linked onto it.
					resultHead.next = item;
					item.marks[2] = frame;
					resultHead = item;
				}
			}
		}
		
		return resultHead;
	}
}
