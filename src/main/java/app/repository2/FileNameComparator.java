/*
 * Orders file entries by name, ignoring case, so "abc" sorts before "Bcd". The repository argument
 * is not kept.
 */
package app.repository2;

import java.util.Comparator;

import app.files.FileEntry2;

public class FileNameComparator implements Comparator {

	public FileNameComparator(FilesRepository repository) {}

	@Override public int compare(Object lhs, Object rhs) {
		FileEntry2 left = (FileEntry2) lhs;
		FileEntry2 right = (FileEntry2) rhs;

		return left.getName().compareToIgnoreCase(right.getName());
	}
}
