/*
 * Orders file entries largest first by comparing right against left, so sizes 10 and 20 put 20
 * first. The repository argument is not kept.
 */
package app.repository2;

import java.util.Comparator;

import app.files.FileEntry2;

public class SizeComparator implements Comparator {

	public SizeComparator(FilesRepository repository) {}

	@Override public int compare(Object lhs, Object rhs) {
		FileEntry2 left = (FileEntry2) lhs;
		FileEntry2 right = (FileEntry2) rhs;

		return Long.compare(right.getSize(), left.getSize());
	}
}
