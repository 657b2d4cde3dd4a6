/*
 * Turns a list of memories into a PDF book. The font in assets is read whole into memory and
 * embedded so that Chinese text renders. The book name becomes a centred title, and each memory
 * adds a blank line, a date-and-type line, its text and its pictures. setPdfPath must be called
 * first, because the output file is pdfPath + name + ".pdf" by plain concatenation.
 */
package com.welrinor.xlistview;

import android.content.Context;

import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfWriter;
import com.welrinor.memoirs.MainActivity;
import com.welrinor.memoirs.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

/**
 * 把回忆录编辑成 pdf 书籍
 */
public class CreatPDF {
	private String pdfPath;

	public void setPdfPath(String pdfPath) {
		this.pdfPath = pdfPath;
	}

	/** Writes pdfPath + name + ".pdf"; false on any failure. */
	public boolean createPDF(Context context, List<News> list, String name) {
		try {
			// The built-in PDF fonts have no Chinese, so the font shipped in assets is embedded.
			InputStream in = context.getAssets().open("fonts/wqy-microhei.ttc");
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, read);
			}
			in.close();
			// ",0" picks the first face of the .ttc collection. IDENTITY_H with EMBEDDED stores
			// the glyphs in the PDF, so a reader needs no Chinese font of its own.
			BaseFont baseFont = BaseFont.createFont("wqy-microhei.ttc,0", BaseFont.IDENTITY_H,
					BaseFont.EMBEDDED, true, bytes.toByteArray(), null);
			Font titleFont = new Font(baseFont, 24);
			Font font = new Font(baseFont, 12);
			String[] items = context.getResources().getStringArray(R.array.items);

			Document document = new Document();
			// The writer must be attached before open, or nothing added later reaches the file.
			PdfWriter.getInstance(document, new FileOutputStream(pdfPath + name + ".pdf"));
			document.open();
			Paragraph title = new Paragraph(name, titleFont);
			title.setAlignment(Paragraph.ALIGN_CENTER);
			document.add(title);
			float width = document.right() - document.left();
			float height = document.top() - document.bottom();
			for (News news : list) {
				document.add(new Paragraph(" ", font));
				// flag holds the type index as text, so "2" shows items[2]. A flag that fails to
				// parse or is out of range throws, and the whole export returns false.
				document.add(new Paragraph(news.getTimes() + "  "
						+ items[Integer.parseInt(news.getFlag())], font));
				document.add(new Paragraph(news.getContents(), font));
				// split drops a trailing empty part, so "a.png_SEPARATOR_" gives {"a.png"}. An
				// empty paths gives {""}, which names the folder itself; the isFile check skips
				// it, along with pictures that no longer exist.
				for (String imgName : news.getPaths().split("_SEPARATOR_")) {
					File file = new File(MainActivity.IMAGE_FOLDER + imgName);
					if (!file.isFile()) {
						continue;
					}
					Image image = Image.getInstance(file.getPath());
					image.scaleToFit(width, height);
					document.add(image);
				}
			}
			document.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
