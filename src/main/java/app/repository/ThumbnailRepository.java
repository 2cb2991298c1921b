/*
 * Loads every thumbnail record from the database once, in the constructor, ordered by file hash,
 * and answers lookups by a file entry's hash from that in-memory list. A file entry without a hash
 * never matches anything.
 */
package app.repository;

import android.content.Context;
import android.util.Log;

import com.dorberix.octoremote.model.files.ThumbnailDao;

import org.greenrobot.greendao.query.QueryBuilder;

import app.db.AppDaoSession;

import app.files.FileEntry2;
import files.ThumbnailRecord;

import repo.ListRepository;

public class ThumbnailRepository extends ListRepository <ThumbnailRecord, FileEntry2>
{
	public final ThumbnailDao thumbnailDao;
	public final Context context;

	public ThumbnailRepository (AppDaoSession daoSession, Context context)
	{
		this.thumbnailDao = daoSession.thumbnailDao;
		this.context = context;

		// The hash ordering only sets the stored order; find still walks the list and returns the
		// first record whose hash is equal.
		QueryBuilder queryBuilder = this.thumbnailDao.queryBuilder ();
		queryBuilder.orderAsc (ThumbnailDao.Properties.FileHash );
		this.value = queryBuilder.build ().list ();
	}

	public final ThumbnailRecord find (FileEntry2 fileEntry)
	{
		if (fileEntry.getHash () == null)
		{
			return null;
		}

		for (ThumbnailRecord thumbnailEntry : value)
		{
			if (fileEntry.getHash ().equals (thumbnailEntry.fileHash))
			{
				Log.v ("ThumbnailRepository", "Thumbnail found for " + fileEntry.getName ());
				return thumbnailEntry;
			}
		}

		return null;
	}
}
