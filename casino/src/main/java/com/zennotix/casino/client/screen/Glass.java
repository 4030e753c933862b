package com.zennotix.casino.client.screen;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;

/**
 * Rendu « verre dépoli » via un shader GLSL ({@code kirriscasino_glass}).
 *
 * <p>Une seule primitive sert toute l'interface : un rectangle arrondi (ou un anneau si {@code stroke > 0})
 * dessiné avec des bords adoucis. Ombre, remplissage, reflet et liseré d'or sont composés de cette primitive.
 *
 * <p>Chaque appel force un {@code flush} avant le tracé.
 */
public final class Glass {

   // Or & ivoire.
   public static final int GOLD = 0xFFE3C46A;
   public static final int GOLD_SOFT = 0x99E3C46A;
   /** Séparateurs : un or très pâle. */
   public static final int GOLD_FAINT = 0x55E3C46A;
   public static final int IVORY = 0xFFF4EEE2;
   public static final int IVORY_DIM = 0xFFC9BBAA;

   // Teintes du verre.
   public static final int TINT_MAROON = 0x9A2A0C14;
   public static final int TINT_DARK = 0xA0140A0E;

   // Valeurs de l'uniforme « Mode » du shader.
   private static final float MODE_COLOR = 0f;
   private static final float MODE_GLASS = 2f;

   private static ShaderInstance shader;
   private static boolean failed;
   private static ResourceLocation white;

   /** Copie du fond de l'écran, pour que le verre soit véritablement dépoli (voir {@link #frost}). */
   private static int glassTexture = -1;
   private static int glassW, glassH;

   private Glass() {}

   private static ShaderInstance shader() {
      // Loaded once on first use. After an exception, failed stops any further attempt, and a null
      // result sends every caller to its flat fallback.
      if (shader == null && !failed) {
         try {
            shader = new ShaderInstance(Minecraft.getInstance().getResourceManager(), "kirriscasino_glass",
               DefaultVertexFormat.POSITION_TEX_COLOR);
         } catch (Exception e) {
            failed = true;
            System.err.println("[Zennotix's Casino] glass shader not available, using flat panels: " + e);
         }
      }
      return shader;
   }

   // Texture blanche 1×1, liée hors du mode verre.
   private static ResourceLocation white() {
      if (white == null) {
         // Created and registered once, then reused for every draw outside glass mode.
         NativeImage image = new NativeImage(1, 1, false);
         image.setPixelRGBA(0, 0, 0xFFFFFFFF);
         white = ResourceLocation.fromNamespaceAndPath("kirriscasino", "gfx/glass_white");
         Minecraft.getInstance().getTextureManager().register(white, new DynamicTexture(image));
      }
      return white;
   }

   private static BufferBuilder begin() {
      return Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX_COLOR);
   }

   private static void vertex(BufferBuilder b, Matrix4f m, float x, float y, float u, float v, int color) {
      b.addVertex(m, x, y, 0f).setUv(u, v).setColor(color);
   }

   private static void end(BufferBuilder b) {
      BufferUploader.drawWithShader(b.buildOrThrow());
   }

   /**
    * Trace un rectangle arrondi avec le shader ; sans shader, un simple dégradé plat
    * (rien pour les contours et les ombres).
    */
   private static void shape(GuiGraphics g, float x, float y, float w, float h,
                             float radius, float soft, float stroke,
                             float mode, float grow, int top, int bottom, float rim) {
      // Empty or negative sizes draw nothing, with or without the shader.
      if (w <= 0 || h <= 0) return;
      ShaderInstance s = shader();
      Matrix4f m = g.pose().last().pose();
      if (s == null) { // échec de chargement : repli plat, jamais un crash
         // The fallback only fills plain gradients, with coordinates truncated to int. Rings and
         // soft shapes are skipped.
         if (stroke <= 0 && soft <= 0) g.fillGradient((int) x, (int) y, (int) (x + w), (int) (y + h), top, bottom);
         return;
      }

      // Pushes queued GUI draws to the framebuffer first, so the background copy below includes
      // them and they are not drawn after this quad.
      g.flush();
      Window win = Minecraft.getInstance().getWindow();
      float gs = (float) win.getGuiScale();
      // Only m00 is read as the scale and m30/m31 as the offset, so a pose with rotation or with
      // different x and y scales is not reflected in the pixel rectangle.
      float sc = m.m00();
      float ox = m.m30(), oy = m.m31();
      // Le rectangle en pixels réels de la fenêtre.
      float px = (ox + x * sc) * gs;
      float py = (oy + y * sc) * gs;
      float pw = w * sc * gs;
      float ph = h * sc * gs;
      int fw = win.getWidth(), fh = win.getHeight();

      if (mode == MODE_GLASS) {
         // Le verre a sa propre copie du fond ; on ne recopie que la zone sous le panneau (marge comprise).
         if (glassTexture < 0 || glassW != fw || glassH != fh) {
            if (glassTexture >= 0) GlStateManager._deleteTexture(glassTexture);
            glassTexture = GlStateManager._genTexture();
            GlStateManager._bindTexture(glassTexture);
            GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
            GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
            GlStateManager._texImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, fw, fh, 0,
               GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, null);
            glassW = fw;
            glassH = fh;
         }
         // The copy reaches 16 GUI units past the panel so the blur samples real background near
         // the edges. cx, cy, cw and ch stay inside the framebuffer.
         int margin = Math.round(16f * gs);
         int cx = Math.max(0, Math.round(px) - margin);
         // py counts from the top, the framebuffer from the bottom. Example: fh 1000, py 100, ph
         // 200 and margin 32 give cy 1000 − 300 − 32 = 668.
         int cy = Math.max(0, fh - Math.round(py + ph) - margin); // le tampon d'image a son origine en bas
         int cw = Math.min(fw - cx, Math.round(pw) + margin * 2);
         int ch = Math.min(fh - cy, Math.round(ph) + margin * 2);
         // Nothing is copied when the panel lies entirely outside the window.
         if (cw > 0 && ch > 0) {
            GlStateManager._bindTexture(glassTexture);
            GL11.glCopyTexSubImage2D(GL11.GL_TEXTURE_2D, 0, cx, cy, cx, cy, cw, ch);
         }
         // Example: gs 1 gives 5, gs 3 gives 9.
         s.safeGetUniform("BlurPx").set(Math.max(5f, 3f * gs)); // 3 pixels par unité d'interface, au moins 5
         RenderSystem.setShaderTexture(0, glassTexture);
      } else {
         RenderSystem.setShaderTexture(0, white());
      }
      s.safeGetUniform("Rect").set(px, fh - py - ph, pw, ph); // le fragment voit l'ordonnée dans le sens OpenGL
      // Capped at half the shorter side. pw 40 and ph 20 allow at most 10.
      s.safeGetUniform("Radius").set(Math.min(radius * sc * gs, Math.min(pw, ph) / 2f));
      s.safeGetUniform("Soft").set(soft * sc * gs);
      s.safeGetUniform("Stroke").set(stroke * sc * gs);
      s.safeGetUniform("Mode").set(mode);
      s.safeGetUniform("Rim").set(rim * sc * gs);
      s.safeGetUniform("Size").set(fw, fh);
      RenderSystem.setShader(() -> s);
      RenderSystem.enableBlend();
      RenderSystem.defaultBlendFunc();

      BufferBuilder b = begin();
      // The quad grows by grow on every side so soft edges and shadow blur are not cut off. Rect
      // still describes the shape without that growth.
      float gx = grow;
      vertex(b, m, x - gx, y - gx, 0f, 0f, top);
      vertex(b, m, x - gx, y + h + gx, 0f, 1f, bottom);
      vertex(b, m, x + w + gx, y + h + gx, 1f, 1f, bottom);
      vertex(b, m, x + w + gx, y - gx, 1f, 0f, top);
      end(b);
   }

   // --- Primitives ----------------------------------------------------------------------------

   public static void round(GuiGraphics g, float x, float y, float w, float h, float radius, int top, int bottom) {
      shape(g, x, y, w, h, radius, 0f, 0f, MODE_COLOR, 1f, top, bottom, 0f);
   }

   public static void round(GuiGraphics g, float x, float y, float w, float h, float radius, int color) {
      round(g, x, y, w, h, radius, color, color);
   }

   /** Anneau : contour arrondi de l'épaisseur donnée. */
   public static void stroke(GuiGraphics g, float x, float y, float w, float h, float radius, float thick, int color) {
      if (shader() == null) { // repli : un cadre d'un pixel
         // Always one pixel wide, whatever thick is.
         g.fill((int) x, (int) y, (int) (x + w), (int) y + 1, color);
         g.fill((int) x, (int) (y + h) - 1, (int) (x + w), (int) (y + h), color);
         g.fill((int) x, (int) y, (int) x + 1, (int) (y + h), color);
         g.fill((int) (x + w) - 1, (int) y, (int) (x + w), (int) (y + h), color);
         return;
      }
      shape(g, x, y, w, h, radius, 0f, thick, MODE_COLOR, 1f, color, color, 0f);
   }

   /** Ombre adoucie derrière la forme, légèrement décalée vers le bas. */
   public static void shadow(GuiGraphics g, float x, float y, float w, float h, float radius, float blur, int color) {
      // Example: blur 8 moves the shadow down 2.8 and grows the quad by 16 on each side.
      shape(g, x, y + blur * 0.35f, w, h, radius, blur, 0f, MODE_COLOR, blur * 2f, color, color, 0f);
   }

   /** Verre dépoli pur : il teinte le fond et le rend flou. */
   public static void frost(GuiGraphics g, float x, float y, float w, float h, float radius, int tint) {
      if (shader() == null) { // repli : la teinte à ~88 % d'opacité
         round(g, x, y, w, h, radius, (tint & 0x00FFFFFF) | 0xE0000000, (tint & 0x00FFFFFF) | 0xE0000000);
         return;
      }
      // Rim is capped at 2.2 and at half the shorter side.
      shape(g, x, y, w, h, radius, 0f, 0f, MODE_GLASS, 1f, tint, tint, Math.min(2.2f, Math.min(w, h) / 2f));
   }

   // --- Compositions --------------------------------------------------------------------------

   /**
    * Panneau de jeu : ombre + verre dépoli teinté + reflet + liseré d'or.
    * Le fond du jeu traverse le verre.
    */
   public static void panel(GuiGraphics g, float x, float y, float w, float h, float radius) {
      panel(g, x, y, w, h, radius, TINT_MAROON);
   }

   public static void panel(GuiGraphics g, float x, float y, float w, float h, float radius, int tint) {
      // Order matters. The shadow is already in the framebuffer when frost copies the background,
      // so it shows through the glass. The highlight and gold border come last, on top.
      shadow(g, x, y, w, h, radius, 8f, 0x70000000);
      frost(g, x, y, w, h, radius, tint);
      // Reflet : dégradé blanc translucide sur le haut du panneau.
      round(g, x + 1f, y + 1f, w - 2f, Math.min(h * 0.45f, 26f), Math.max(0f, radius - 1f), 0x1CFFFFFF, 0x00FFFFFF);
      // Bord : un liseré d'or de 0.75.
      stroke(g, x, y, w, h, radius, 0.75f, GOLD_SOFT);
   }

   /** Bouton : fond en dégradé, reflet et contour. */
   public static void button(GuiGraphics g, float x, float y, float w, float h, int face, boolean hover, int edge) {
      // At most half the height, so short buttons get fully round ends. Taller buttons stop at 7.
      float r = Math.min(h / 2f, 7f);
      int top = hover ? lighten(face, 0.22f) : lighten(face, 0.10f);
      round(g, x, y, w, h, r, top, face);
      round(g, x + 1f, y + 1f, w - 2f, h * 0.45f, Math.max(0f, r - 1f),
            hover ? 0x30FFFFFF : 0x18FFFFFF, 0x00FFFFFF);
      stroke(g, x, y, w, h, r, hover ? 1f : 0.75f, edge);
   }

   /** Séparateur or qui s'évanouit aux bords. De simples rectangles à alpha interpolée. */
   public static void divider(GuiGraphics g, float x, float y, float w) {
      float half = w / 2f;
      // Each half fades from transparent at the outer end to GOLD_SOFT at the centre.
      horizontal(g, x, y, half, 0x00E3C46A, GOLD_SOFT);
      horizontal(g, x + half, y, half, GOLD_SOFT, 0x00E3C46A);
   }

   private static void horizontal(GuiGraphics g, float x, float y, float w, int left, int right) {
      // Roughly one segment per 4 units, at least one. Each segment takes the colour at its
      // centre, and ceil on the right edge leaves no gap between segments. Example: w 20 gives 5
      // segments.
      int steps = Math.max(1, (int) (w / 4f));
      for (int i = 0; i < steps; i++) {
         float t = (i + 0.5f) / steps;
         int c = mix(left, right, t);
         g.fill((int) (x + w * i / steps), (int) y, (int) Math.ceil(x + w * (i + 1) / steps), (int) y + 1, c);
      }
   }

   public static int mix(int a, int b, float t) {
      // >>> keeps the alpha byte unsigned. Each channel is interpolated and rounded on its own.
      // Example: alpha 0x00 to 0xFF at t 0.5 gives 128.
      int aa = a >>> 24, ar = a >> 16 & 0xFF, ag = a >> 8 & 0xFF, ab = a & 0xFF;
      int ba = b >>> 24, br = b >> 16 & 0xFF, bg = b >> 8 & 0xFF, bb = b & 0xFF;
      return Math.round(aa + (ba - aa) * t) << 24 | Math.round(ar + (br - ar) * t) << 16
            | Math.round(ag + (bg - ag) * t) << 8 | Math.round(ab + (bb - ab) * t);
   }

   public static int lighten(int color, float amount) {
      // Moves RGB toward white and keeps alpha. Example: channel 48 with amount 0.10 gives
      // round(48 + 207 × 0.10) = 69.
      return mix(color, (color & 0xFF000000) | 0xFFFFFF, amount);
   }
}
